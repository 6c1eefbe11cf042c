/*
 * Receives results from the location SDK, stores the coordinates and address on the activity and
 * builds a call to the page function named by callbackName. The load and the helper stop happen
 * later on the WebView's thread in LocationLoadTask.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class LocationCallback implements BDLocationListener {
    public final HtmlActivity2 outerActivity;

    public LocationCallback(HtmlActivity2 outerActivity) {
        this.outerActivity = outerActivity;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        int locType =bdLocation.getLocType();
        String result;
        if (locType== BDLocation.TypeGpsLocation
                ||locType==BDLocation.TypeOffLineLocation
                ||locType==BDLocation.TypeNetWorkLocation)
        {
            outerActivity.longitude = bdLocation.getLongitude();
            outerActivity.latitude=bdLocation.getLatitude();
            outerActivity.address = bdLocation.getAddrStr();
            // On success the page receives one argument, for example '30.5,114.3,address text'.
            result = outerActivity.latitude+","+outerActivity.longitude+","+outerActivity.address;
        } else {
            // Any other location type resets the stored values. The failure string closes the
            // first quote itself, so the call becomes cb('0','...code') with two arguments.
            outerActivity.longitude = 0.0;
            outerActivity.latitude=0.0;
            outerActivity.address = "";
            //当位置信息返回结果为空或者异常的话，仍然返回一个大小为2的string数组，包含百度定位错误码
            result = "0','百度定位失败错误码"+ bdLocation.getLocType();
        }
        result=result==null?"":result;
        String function = "javascript:" + outerActivity.callbackName + "('"+result+"')";

        outerActivity.webView.post(new LocationLoadTask(this, function));
    }
}
