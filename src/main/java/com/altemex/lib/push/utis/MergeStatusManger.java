/*
 * Maps an integer merge status code to one of four separate groups: failed (-5, 6), success (7),
 * in progress (2, 4, 5) or system error (-2, -3, -4, -6, -7). Any other code, such as 0, 1 or 3,
 * matches none of the checks.
 */
package com.altemex.lib.push.utis;

public class MergeStatusManger {

    /**
     * 表示合成失败
     */
    public static boolean isMergeFaild(int code) {
        if (code == -5 || code == 6) {
            return true;
        }
        return false;
    }

    /**
     * 合成成功
     */
    public static boolean isMergeSuccess(int code) {
        if (code == 7) {
            return true;
        }
        return false;
    }


    /**
     * 合成处理中
     */
    public static boolean isMergeing(int code) {
        if (code == 4 || code == 5 || code == 2) {
            return true;
        }
        return false;
    }


    /**
     * 服务错误
     */
    public static boolean isMergeSystemError(int code) {
        if (code == -2 || code == -3 || code == -7 || code == -6 || code == -4) {
            return true;
        }
        return false;
    }
}
