/*
 * An Android activity that listens on the default EventBus for push-service events and receives
 * each one in a handler picked by tag. The bus matches a post to a handler by both its tag string
 * and its argument type, so a post needs the exact tag and type to arrive. Registration in
 * onCreate and unregistration in onDestroy bound the time during which any handler can be called.
 */
package com.ks.fendetia.cli;

import android.app.Activity;
import android.os.Bundle;

import com.ks.fendetia.cli.bean.GetdialogMessage;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FendeTiaDemo extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering this instance lets EventBus scan the @Subscriber methods; posts made before
        // this call do not reach them.
        EventBus.getDefault().register(FendeTiaDemo.this);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops delivery and drops the bus's reference to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(FendeTiaDemo.this);
    }
    /**
     * 接收打开通知
     * @param msg
     */
    @Subscriber(tag="onOpen")
    public void onOpen(String msg){

    }
    /**
     * 接收关闭消息
     * @param status
     */
    @Subscriber(tag="Close")
    public void onClose(boolean status){

    }
    /**
     * 登录认证失败
     * @param status
     */
    @Subscriber(tag="LoginError")
    public void onLoginError(boolean status){

    }
    /**
     * 接收到离线消息
     * @param messagelist
     */
    @Subscriber(tag="offLineMsg")
    public void onOffLineMessage(ArrayList<PUSHMESSAGE> messagelist){

    }
    /**
     * 接收到实时消息
     * @param message
     */
    @Subscriber(tag="LineMsg")
    public void onLineMessage(PUSHMESSAGE message){

    }

    /**
     * 接收到推送的对话框消息 PageData;
     * @param pageData
     */
    @Subscriber(tag="DialogMessage")
    public void dialogMessage(GetdialogMessage.Data pageData){

    }

    /**
     * 推送服务连接错误
     * @param message
     */
    @Subscriber(tag="Error")
    public void onError(String message){

    }

    /**
     * 登录接口出错
     * @param message
     */
    @Subscriber(tag="PushEeeor")
    public void onPushError(String message){

    }
}
