/*
 * Builds and sends every backend call the app makes. Each public endpoint method turns its
 * arguments into path segments, a string map, or both, and passes them to one of four transport
 * helpers at the bottom: postRequest sends a form POST, getRequest a GET, postJson a JSON object
 * body, and postFiles a JSON array body. Each of these helpers prefixes Configs.API to the
 * relative path and adds Token, Mobile and Authorization headers, read at the moment of the call.
 * It then tags the request with the caller's int id and executes it with the given callback. The
 * static token field and the member id from SharedUtils are the only state that calls share.
 * downFile sends the same headers to an absolute URL.
 */
package com.altemex.xiala.gangxiang.model;

import com.google.gson.Gson;
import com.altemex.xiala.gangxiang.config.Configs;
import com.altemex.xiala.gangxiang.okhttp.OkHttpUtils;
import com.altemex.xiala.gangxiang.okhttp.builder.GetBuilder;
import com.altemex.xiala.gangxiang.okhttp.builder.PostFormBuilder;
import com.altemex.xiala.gangxiang.okhttp.builder.PostStringBuilder;
import com.altemex.xiala.gangxiang.okhttp.callback.FileCallBack;
import com.altemex.xiala.gangxiang.okhttp.callback.StringCallback;
import com.altemex.xiala.gangxiang.util.EmptyCheck;
import com.altemex.xiala.gangxiang.util.SharedUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;

/**
 * Every member is static and used through the class name; token is the only field, and all
 * requests share it.
 */
public class ApiService {
    /**
     * Sent as the Authorization header by all five transport methods and read when each request is
     * built, so a new value only affects requests built after the assignment.
     */
    public static String token = "";

    /**
     * Sends one value under the key image to the same endpoint that uploadImgs uses, and builds
     * the same request that uploadImgs builds.
     */
    public static void uploadImg(String img, StringCallback callback, int id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("image", img);
        postRequest(map, "home/upload/uploadImgs", callback, id);
    }

    public static void uploadImgs(String imgs, StringCallback callback, int id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("image", imgs);
        postRequest(map, "home/upload/uploadImgs", callback, id);
    }


    /**
     * The uid field is the current member id, read from SharedUtils while the map is built, not
     * passed in by the caller.
     */
    public static void publicFriendCircle(String content, String img, StringCallback callback, int id) {//发布朋友圈
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("img", img);
        map.put("uid", SharedUtils.getMemberId());
        postRequest(map, "home/moments/send_moments", callback, id);
    }

    /**
     * Every argument goes into the path and the map stays empty. A boolean concatenates as true or
     * false, so uid 7, page 2, pageSize 10 and isAll false give
     * home/moments/get_moments_list/uid/7/if_all/false/page/2/pageSize/10.
     */
    public static void getFriendCircles(String uid, int page, int pageSize, boolean isAll, StringCallback callback, int id) {//朋友圈列表
        HashMap<String, String> map = new HashMap<>();
        getRequest(map, "home/moments/get_moments_list/uid/" + uid + "/if_all/" + isAll + "/page/" + page + "/pageSize/" + pageSize, callback, id);
    }

    /**
     * The caller supplies the moment's id and its owner's uid, and the commenter's uid comes from
     * the stored member id.
     */
    public static void publishFriendCirclesComment(String content, String momentsId, String momentsUid, StringCallback callback, int id) {//朋友圈评论
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("uid", SharedUtils.getMemberId());
        map.put("moments_id", momentsId);
        map.put("moments_uid", momentsUid);
        postRequest(map, "home/moments/send_comment", callback, id);
    }


    /**
     * A POST with an empty form body, because the member id and momentsId both travel in the path.
     * The println builds the same path string a second time, only for logging.
     */
    public static void addLike(String momentsId, StringCallback callback, int id) {
        System.out.println("====>" + "home/moments/like/uid/" + SharedUtils.getMemberId() +
                "/moments_id/" + momentsId);
        postRequest(new HashMap<String, String>()
                , "home/moments/like/uid/" + SharedUtils.getMemberId() +
                        "/moments_id/" + momentsId, callback, id);
    }


    /**
     * The deletion is sent as a GET, and its only data are the member id and momentsId as path
     * segments.
     */
    public static void deleteFriendCircle(String momentsId, StringCallback callback, int id) {//删除朋友圈动态
        getRequest(new HashMap<String, String>(), "home/moments/del_moment/uid/" + SharedUtils.getMemberId() + "/moments_id/" + momentsId, callback, id);
    }

    public static void getFriendCircleDetail(String momentsId, StringCallback callback, int id) {//动态详情
        getRequest(new HashMap<String, String>(), "home/moments/get_moments_show/moments_id/" + momentsId + "/uid/" + SharedUtils.getMemberId(), callback, id);
    }


    /**
     * page is sent under the path key num, and is_today is sent as the text true or false.
     */
    public static void getToadyDynamic(boolean is_today, int page, StringCallback callback, int id) {//获取最近一周内和当天的动态列表
        getRequest(new HashMap<String, String>(), "home/moments/get_new_moments/is_today/" + is_today + "/num/" + page, callback, id);
    }

    public static void getUserInfo(String userId, StringCallback callback, int id) {
        getRequest(new HashMap<String, String>(), "home/user/get_username_info/username/" + userId, callback, id);
    }

    /**
     * Renames the profile values to the server's field names (name becomes nickname, headImg
     * becomes headimgurl) and posts them with the member id in the path.
     */
    public static void copyInfo(String sex, String birthday, String name, String headImg, StringCallback stringCallback, int id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sex", sex);
        map.put("birthday", birthday);
        map.put("nickname", name);
        map.put("headimgurl", headImg);
        System.out.println("====>" + "getMemberId:" + SharedUtils.getMemberId());
        postRequest(map, "home/user/transplant_user_info/uid/" + SharedUtils.getMemberId(), stringCallback, id);
    }

    public static void getType(int num, StringCallback callback, int id) {
        getRequest(new HashMap<String, String>(), "home/column/get_column/num/" + num, callback, id);
    }

    /**
     * Here id is the path value and id1 is the request tag handed to getRequest. The same split
     * applies in the other methods that take id1.
     */
    public static void getTypeDetail(String id, StringCallback callback, int id1) {
        getRequest(new HashMap<String, String>(), "home/column/get_column_show/id/" + id, callback, id1);
    }

    public static void getSecondaryType(String id, StringCallback callback, int id1) {
        getRequest(new HashMap<String, String>(), "home/column/get_column_cate/column_id/" + id, callback, id1);
    }

    /**
     * One of three getVedioList overloads, told apart by their parameter lists. isLess is sent as
     * the if_hot path segment, as the text true or false.
     */
    public static void getVedioList(String id, boolean isLess, int page, int pageSize, StringCallback callback, int id1) {
        getRequest(new HashMap<String, String>(), "home/column/get_freeAudioLists_column/column_id/" + id + "/if_hot/" + isLess + "/page/" + page + "/pageSize/" + pageSize, callback, id1);
    }

    /**
     * Sends its values through the map and turns the boolean into a digit: ifHot true sends
     * if_hot=0 and false sends if_hot=1. The ints become strings, so page 3 is sent as 3.
     */
    public static void getVedioList1(String id, boolean ifHot, int page, int pageSize, StringCallback callback, int id1) {
        HashMap<String, String> map = new HashMap<>();
        map.put("column_id", id);
        if (ifHot)
            map.put("if_hot", "0");
        else
            map.put("if_hot", "1");
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        getRequest(map, "home/Column/get_freeAudioLists_column1", callback, id1);
    }


    /**
     * The caller's map is sent as the form body without changes, so the caller chooses the field
     * names. The member id is added only to the path.
     */
    public static void updateInfo(HashMap<String, String> map, StringCallback callback, int id) {
        System.out.println("====>" + "id:" + SharedUtils.getMemberId());
        postRequest(map, "home/user/per_edit/uid/" + SharedUtils.getMemberId(), callback, id);
    }

    /**
     * The shortest overload, with the category id as its only path value and no paging segments.
     */
    public static void getVedioList(String cate_id, StringCallback callback, int id) {
        getRequest(new HashMap<String, String>(), "home/column/get_freeAudioLists_cate/cate_id/" + cate_id, callback, id);
    }

    public static void getVedioList(String cate_id, int page, int pageSize, StringCallback callback, int id) {
        getRequest(new HashMap<String, String>(), "home/column/get_freeAudioLists_cate/cate_id/" + cate_id + "/page/" + page + "/pageSize/" + pageSize, callback, id);
    }

    //付费点播分类
    public static void getPayVideoTypeList(int isRecommend, int page, int pageSize, StringCallback callback, int id) {
        // hot is added only when isRecommend equals 1; a value of 0, or any value other than 1,
        // leaves the key out instead of sending hot=0.
        HashMap<String, String> map = new HashMap<>();
        if (isRecommend == 1) {
            map.put("hot", isRecommend + "");
        }
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        postRequest(map, "home/PayAudio/cate", callback, id);
    }

    /**
     * Sign-in is a GET, and the member id is its only path value.
     */
    public static void qiandao(StringCallback callback, int id) {
        getRequest(new HashMap<String, String>(), "home/user/sign_in/uid/" + SharedUtils.getMemberId(), callback, id);
    }

    /**
     * Each filter is optional. hot is sent only for isRecommend 1, and cate and class only when
     * EmptyCheck finds the string non-empty. With column_id 5, an empty class_id and isRecommend
     * 0, the body holds cate=5 plus page and pageSize.
     */
    public static void getPayVideoList(String column_id, String class_id, int isRecommend, int page, int pageSize, StringCallback callback, int id) {
        HashMap<String, String> map = new HashMap<>();
        if (isRecommend == 1) {
            map.put("hot", isRecommend + "");
        }
        if (!EmptyCheck.isEmpty(column_id))
            map.put("cate", column_id + "");
        if (!EmptyCheck.isEmpty(class_id))
            map.put("class", class_id + "");
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        postRequest(map, "home/PayAudio/lists", callback, id);
    }

    public static void getBanner(StringCallback callback, int id) {
        getRequest(new HashMap<String, String>(), "home/banner/get_banner_list", callback, id);
    }


    public static void getBanner1(StringCallback callback, int id) {
        // The query string is written into the path itself, so the request goes to Configs.API
        // followed by Home/Banner/get_banner_list?type=1, and the empty map adds nothing to it.
        getRequest(new HashMap<String, String>(), "Home/Banner/get_banner_list?type=1", callback, id);
    }

    public static void getClassify(StringCallback callback, int id) {
        postRequest(new HashMap<String, String>(), "home/PayAudio/classify", callback, id);
    }


    /**
     * id travels in the body next to uid. The path ends with the literal segment id, not with its
     * value.
     */
    public static void getPayVedioDetail(String id, StringCallback callback, int id1) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("uid", SharedUtils.getMemberId());
        postRequest(map, "home/PayAudio/detail/id", callback, id1);
    }

    //获取免费点播详情
    public static void getFreeVedioDetail(String id, StringCallback callback, int id1) {//获取免费点播详情
        // Puts id in the path, while getFreeVedioDetail1 and getFreeVedioDetail2 send it as a map
        // entry to other endpoints.
        getRequest(new HashMap<String, String>(), "home/column/get_freeAudio_show/id/" + id, callback, id1);
    }

    //获取免费点播详情
    public static void getFreeVedioDetail1(String id, StringCallback callback, int id1) {//获取免费点播详情
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        getRequest(map, "home/Column/get_freeAudio_show1", callback, id1);
    }

    public static void getFreeVedioDetail2(String id, StringCallback callback, int id1) {//获取免费点播详情
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        getRequest(map, "home/Column/getThreeShow", callback, id1);
    }


    public static void searchFreeAudio(String keyword, int page, int pageSize, StringCallback callback, int id) {
        // Always includes the keyword segment, since this method has no branch for an empty
        // keyword, unlike searchPayAudio.
        getRequest(new HashMap<String, String>(), "home/column/search_free_audio/keyword/" + keyword + "/page/" + page + "/pageSize/" + pageSize, callback, id);
    }

    public static void searchPayAudio(String keyword, int page, int pageSize, StringCallback callback, int id) {
        // An empty keyword drops its segment: page 1 and pageSize 20 give
        // home/PayAudio/search/page/1/pageSize/20, while keyword abc gives
        // home/PayAudio/search/keyword/abc/page/1/pageSize/20.
        if (EmptyCheck.isEmpty(keyword)) {
            getRequest(new HashMap<String, String>(), "home/PayAudio/search/page/" + page + "/pageSize/" + pageSize, callback, id);
        } else {
            getRequest(new HashMap<String, String>(), "home/PayAudio/search/keyword/" + keyword + "/page/" + page + "/pageSize/" + pageSize, callback, id);
        }
    }


    public static void getMyIntegral(int page, int pageSize, StringCallback callback, int id) {//获取积分列表
        getRequest(new HashMap<String, String>(), "home/user/get_integral_lists/uid/" + SharedUtils.getMemberId() + "/page/" + page + "/pageSize/" + pageSize, callback, id);
    }


    /**
     * Goes through postJson, so the body is a JSON object holding uid rather than form fields.
     */
    public static void getToken(StringCallback callback, int id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", SharedUtils.getMemberId());
        postJson(map, "home/home/get_token", callback, id);
    }


    public static void getMyInvite(int page, int pageSize, StringCallback callback, int id) {
        getRequest(new HashMap<String, String>(), "home/user/get_recommend/uid/" + SharedUtils.getMemberId() + "/page/" + page + "/pageSize/" + pageSize, callback, id);
    }

    /**
     * Id with a capital is the request tag and id is the item being bought. The agent_uid segment
     * is appended only when shareMemberid is non-empty, so a purchase without a sharer ends at
     * pay_type followed by type.
     */
    public static void payAudio(String id, String shareMemberid, String type, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        if (EmptyCheck.isEmpty(shareMemberid)) {
            getRequest(map, "Home/AppPay/buyAudio/uid/" + SharedUtils.getMemberId() + "/id/" + id + "/pay_type/" + type, callback, Id);
        } else {
            getRequest(map, "Home/AppPay/buyAudio/uid/" + SharedUtils.getMemberId() + "/id/" + id + "/pay_type/" + type + "/agent_uid/" + shareMemberid, callback, Id);
        }
    }

    public static void getShareUrl(StringCallback callback, int Id) {
        getRequest(new HashMap<String, String>(), "Home/Config", callback, Id);
    }

    /**
     * The JSON body carries page and pageSize as strings, for example
     * {"page":"1","pageSize":"10"}, while uid goes in the path.
     */
    public static void getMyPayaudioList(int page, int pageSize, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        postJson(map, "home/Member/audiopay_log/uid/" + SharedUtils.getMemberId(), callback, Id);
    }

    /**
     * uid and udid are given to the GET builder as params rather than joined into the path.
     */
    public static void relevanceDevice(String udid, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", SharedUtils.getMemberId());
        map.put("udid", udid);
        getRequest(map, "home/Member/relevance", callback, Id);
    }

    public static void unrelevance(String udid, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", SharedUtils.getMemberId());
        map.put("udid", udid);
        getRequest(map, "home/Member/unrelevance", callback, Id);
    }

    /**
     * Takes uid from the argument instead of the stored member id, so the caller decides whose
     * diary list is requested.
     */
    public static void getMyDiary(String uid, int page, int pageSize, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        getRequest(map, "home/Diary/index", callback, Id);
    }

    public static void getThridTypeData(String cate_id, int page, int pageSize, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cate_id", cate_id);
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        getRequest(map, "home/Column/get_freeAudioLists_cate1", callback, Id);
    }

    /**
     * pageSize is fixed at 10, so only page varies between calls.
     */
    public static void getFourthTypeData(String channerlId, int page, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", channerlId);
        map.put("page", String.valueOf(page));
        map.put("pageSize", "10");
        getRequest(map, "home/Column/get_freeAudio", callback, Id);
    }


    /**
     * The int argument named id is sent as limit, while Id is the request tag.
     */
    public static void getFrontVideo(int id, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("limit", id + "");
        getRequest(map, "home/NewVideo/getFrontVideo", callback, Id);
    }

    public static void getColumnLists(StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        getRequest(map, "home/NewVideo/getColumnLists", callback, Id);
    }


    public static void getFreeVideoLists(String columnID, int page, int pageSize, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("column_id", columnID + "");
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        getRequest(map, "home/NewVideo/getFreeVideoLists", callback, Id);
    }

    public static void getFreeVideoShow(String id, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);

        getRequest(map, "home/NewVideo/getFreeVideoShow", callback, Id);
    }

    /**
     * money is turned into text by concatenating a double, so 9.9 is sent as 9.9 and 10 as 10.0.
     */
    public static void reward(String title, double money, String payType, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", SharedUtils.getMemberId());
        map.put("title", title);
        map.put("money", money + "");
        map.put("pay_type", payType + "");
        postRequest(map, "home/AppPay/reward", callback, Id);
    }

    public static void rewardlog(int page, int pageSize, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", SharedUtils.getMemberId());
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        getRequest(map, "home/Member/rewardlog", callback, Id);
    }

    public static void getInsShow_Cai(StringCallback callback, int Id) {
        getRequest(new HashMap<String, String>(), "Home/Institutions/getInsShow_Cai", callback, Id);
    }

    /**
     * Pages with the keys p and num, as the Lecturer and Institutions calls that page here do,
     * rather than page and pageSize.
     */
    public static void getLecLists(int p, int num, int is_tuijian, StringCallback callback, int Id) {//讲师列表
        HashMap<String, String> map = new HashMap<>();
        map.put("p", p + "");
        map.put("num", num + "");
        map.put("is_tuijian", is_tuijian + "");
        getRequest(map, "Home/Lecturer/getLecLists", callback, Id);
    }

    public static void getInsShow_TuiJian(StringCallback callback, int Id) {//机构课程推荐列表
        getRequest(new HashMap<String, String>(), "Home/Institutions/getInsShow_TuiJian", callback, Id);
    }

    public static void getInsListsTuijian(int limit, StringCallback callback, int Id) {//机构列表首页推荐
        HashMap<String, String> map = new HashMap<>();
        map.put("limit", limit + "");
        getRequest(map, "Home/Institutions/getInsListsTuijian", callback, Id);
    }

    /**
     * Concatenating prov_city_area with an empty string turns a null argument into the text null
     * instead of throwing.
     */
    public static void getInsLists(int p, int num, String prov_city_area, StringCallback callback, int Id) {//机构列表
        HashMap<String, String> map = new HashMap<>();
        map.put("p", p + "");
        map.put("num", num + "");
        map.put("prov_city_area", prov_city_area + "");
        getRequest(map, "Home/Institutions/getInsLists", callback, Id);
    }

    public static void getLecShow_Lists(String cate_id, int p, int num, StringCallback callback, int Id) {//课程列表
        HashMap<String, String> map = new HashMap<>();
        map.put("cate_id", cate_id + "");
        map.put("p", p + "");
        map.put("num", num + "");
        postRequest(map, "home/Lecturer/getLecShow_Lists", callback, Id);
    }

    public static void getInsShow_Lists(String cate_id, int p, int num, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cate_id", cate_id + "");
        map.put("p", p + "");
        map.put("num", num + "");
        postRequest(map, "Home/Institutions/getInsShow_Lists", callback, Id);
    }

    public static void searchTeacher(String keyWord, int p, int num, StringCallback callback, int Id) {//搜索讲师
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyWord + "");
        map.put("p", p + "");
        map.put("num", num + "");
        postRequest(map, "home/Lecturer/LecSearch", callback, Id);
    }

    /**
     * Takes p and num like the methods around it but sends them as page and pageSize.
     */
    public static void searchVideo(String keyWord, int p, int num, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyWord + "");
        map.put("page", p + "");
        map.put("pageSize", num + "");
        postRequest(map, "Home/NewVideo/getSearchVideo", callback, Id);
    }

    public static void getInsShow_Show(String id, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        getRequest(map, "Home/Institutions/getInsShow_Show", callback, Id);
    }

    /**
     * The argument named cate_id is sent under the key id.
     */
    public static void getInsJieLists(String cate_id, int p, int num, StringCallback callback, int Id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", cate_id);
        map.put("p", p + "");
        map.put("num", num + "");
        postRequest(map, "Home/Institutions/getInsJieLists", callback, Id);
    }

    public static void getLecShow_Show(String id, StringCallback callback, int Id) {//课程详情
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        getRequest(map, "home/Lecturer/getLecShow_Show", callback, Id);
    }

    public static void getLecJieLists(String id, int p, int num, StringCallback callback, int Id) {//课程节
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("p", p + "");
        map.put("num", num + "");
        postRequest(map, "home/Lecturer/getLecJieLists", callback, Id);
    }


    /**
     * Each map entry becomes a form field, and the headers are read from SharedUtils and token
     * again on every call. A null params throws a NullPointerException in the logging line, before
     * any request is built.
     */
    public static void postRequest(HashMap<String, String> params, String url, StringCallback callback, int id) {//post请求
        System.out.println("====>" + "parmas:" + params.toString());
        OkHttpUtils.post().
                url(Configs.API + url).
                addHeader("Token", SharedUtils.getToken())
                .addHeader("Mobile", SharedUtils.getMobile())
                .addHeader("Authorization", ApiService.token)
                .params(params).
                id(id).build().execute(callback);
    }

    /**
     * Uses the same headers and tagging as postRequest, but gives the map to the GET builder's
     * params instead of a request body.
     */
    public static void getRequest(HashMap<String, String> params, String url, StringCallback callback, int id) {//get请求
        System.out.println("====>" + "parmas:" + params.toString());
        OkHttpUtils.get().
                url(Configs.API + url).addHeader("Token", SharedUtils.getToken())
                .addHeader("Mobile", SharedUtils.getMobile())
                .addHeader("Authorization", ApiService.token)
                .params(params).
                id(id).build().execute(callback);
    }


    /**
     * Makes a new Gson on each call, turns the map into a single JSON object, and posts it as the
     * raw body. The media type and an explicit Content-type header both declare JSON in UTF-8.
     */
    public static void postJson(HashMap<String, String> params, String url, StringCallback callback, int id) {//post请求
        System.out.println("====>" + "parmas:" + params.toString());
        OkHttpUtils.postString().
                url(Configs.API + url).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("Content-type", "application/json;charset=utf-8")
                .addHeader("Token", SharedUtils.getToken())
                .addHeader("Mobile", SharedUtils.getMobile())
                .addHeader("Authorization", ApiService.token)
                .content(new Gson().toJson(params)).
                id(id).build().execute(callback);

    }

    /**
     * Works like postJson, but the body is a JSON array with one object per map in the list, and
     * nothing is logged.
     */
    public static void postFiles(List<HashMap<String, String>> maps, String url, StringCallback callback, int id) {//post请求
        OkHttpUtils.postString().
                url(Configs.API + url).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("Content-type", "application/json;charset=utf-8")
                .addHeader("Token", SharedUtils.getToken())
                .addHeader("Mobile", SharedUtils.getMobile())
                .addHeader("Authorization", ApiService.token)
                .content(new Gson().toJson(maps)).
                id(id).build().execute(callback);

    }

    /**
     * url is used as given, without the Configs.API prefix, so it has to be a complete address. No
     * id is attached, but the same three headers are sent.
     */
    public static void downFile(String url, FileCallBack back) {
        OkHttpUtils.get().url(url)
                .addHeader("Token", SharedUtils.getToken())
                .addHeader("Mobile", SharedUtils.getMobile())
                .addHeader("Authorization", ApiService.token)
                .build().execute(back);
    }
}
