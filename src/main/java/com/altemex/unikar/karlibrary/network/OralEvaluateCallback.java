/*
 * Receives a list of evaluation results with no status or error code; an exception arrives through
 * onError.
 */
package com.altemex.unikar.karlibrary.network;

import com.altemex.unikar.karlibrary.model.OralEvaluateResult;

import java.util.List;

/**
 * Description : 口语评测结果返回
 *
 */

public interface OralEvaluateCallback {
    void onResponse(List<OralEvaluateResult> evaluateResult);

    void onError(Exception e);
}
