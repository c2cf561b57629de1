/*
 * Holds int tags, mostly one per kind of backend call, for passing as the id argument of
 * ApiService methods so that a shared callback can tell responses apart. The comments next to the
 * constants describe each call.
 */
package com.altemex.xiala.gangxiang.model;

/**
 * These are compile-time constants, so their values are copied into every class that uses them,
 * and a class that reads one must be recompiled after a renumbering. They can also serve as case
 * labels in a switch.
 */
public class RequestIds {
    /**
     * Numbering starts at 1 and rises by one per entry, up to 51, except where two names share a
     * value.
     */
    public static final int id_uploadImg = 1;
    public static final int id_getMemberInfo = 2;
    public static final int id_publicFriendCircle = 3;
    public static final int id_getFriendCircle = 4;
    public static final int id_getFriendCircleDetail = 5;//动态详情
    public static final int id_copy_info = 6;//同步用户信息
    public static final int id_publish_comment = 7;//发布动态评论
    public static final int id_del_dy = 8;//删除朋友圈动态
    public static final int id_add_like = 9;//给动态点赞
    public static final int id_jrdt = 10;//获取最近一周内和当天的动态列表
    public static final int id_type = 11;//分类
    public static final int id_type_detail = 12;//类型详情
    public static final int id_getSecondaryType = 13;//二级分类
    public static final int id_vedioList = 14;//免费点播视频列表
    public static final int id_updateInfo = 15;//更新个人信息
    public static final int id_ffdb = 16;
    public static final int id_qiandao = 17;//签到
    public static final int id_getPayVedio = 18;//付费点播视频列表
    public static final int id_getBanner = 19;//banner
    public static final int id_getClassify = 20;//分类
    public static final int id_getPayVedioDetail = 21;//付费点播详情
    public static final int id_getFreeVedioDetail = 22;//免费点播详情
    public static final int id_searchPayVedio = 23;//搜索付费视频
    public static final int id_searchFreeVedio = 24;//搜索免费视频
    public static final int id_getMyIntegral = 25;//获取我的积分
    public static final int id_getToken = 26;//获取token
    public static final int id_getMyInvite = 27;//获取我的邀请列表
    public static final int id_pay = 28;//支付
    public static final int id_getShare = 29;//获取分享链接
    public static final int id_MyDianBo = 30;//我的点播
    public static final int id_relevanceDevice = 31;//关联设备
    public static final int id_unRelevanceDevice = 32;//取消关联设备
    public static final int id_getMyDiary = 33;//我的日记
    public static final int id_getThridTypeData = 34;//第三级列表
    public static final int id_getFourthTypeData = 35;//第四级列表
    public static final int id_getFrontVideo = 36;//获取前几个视频
    public static final int id_getColumnLists = 37;//获取视频栏目列表
    public static final int id_getFreeVideoLists = 38;//获取免费点播视频列表
    public static final int id_getFreeVedioDetail1 = 39;//获取点播详情
    public static final int id_reward = 40;//打赏
    public static final int id_rewardLog = 41;//打赏记录
    public static final int id_cnxh = 42;//猜你喜欢
    public static final int id_tjjs=43;//推荐讲师
    public static final int id_tjkc = 43;//推荐课程
    public static final int id_hzjg=44;//合作机构
    public static final int id_hqjg=45;//合作机构详情
    public static final int id_kcxq =46;//课程详情
    public static final int id_jgkc =47;//机构课程
    public static final int id_searchTeacher=48;//搜索导师
    public static final int id_searchVideo=49;//课程搜索
    public static final int id_getInsShow_Show=50;//机构详情
    public static final int id_getInsJieLists=51;//机构课程节列表

}
