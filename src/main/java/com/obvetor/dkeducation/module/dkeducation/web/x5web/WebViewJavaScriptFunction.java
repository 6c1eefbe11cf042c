/*
 * A callback contract that receives a tag when page script calls native code.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

/**
 * @Description: JS调用安卓时的回调
 */
public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);
}
