/*
 * Adapts the Baidu location SDK to ILocationClient as an RxJava stream. create builds one
 * LocationClient with options translated from a LocationBuilder and wraps it. Each subscription to
 * rxLocate stores its emitter in a shared field and starts the client, and doFinally clears the
 * field and stops the client. The SDK calls onReceiveLocation, which sends fixes as MapLocation
 * items, or errors, to whichever emitter is current. The field holds one emitter, so a later
 * subscription overwrites an earlier one's.
 */
package com.zalmevel.maplocation.location.client;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.LogUtils;
import com.zalmevel.maplocation.location.LocateFailedException;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.location.MapLocationMode;
import com.zalmevel.maplocation.location.MapLocationPurpose;
import com.zalmevel.maplocation.location.pojo.MapLocation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

/**
 * @description : 定位服务-百度定位客户端
 */
public class BdClient extends BDAbstractLocationListener implements ILocationClient {

    private LocationClient client;
    /**
     * Null while no subscription is active; onReceiveLocation checks it, so callbacks arriving
     * outside a subscription are dropped.
     */
    private ObservableEmitter<? super MapLocation> subscriber;

    private BdClient(LocationClient client) {
        this.client = client;
        // rxLocate registers the listener again on each subscribe, and doFinally unregisters it.
        this.client.registerLocationListener(this);
    }

    public static ILocationClient create(Context context, LocationBuilder builder) {
        LocationClient client = null;
        try {
            client = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationClientOption option = new LocationClientOption();
        /* option参数设置 */
        if (builder.mode != null) {
            option.setLocationMode(from(builder.mode));
        }
        // 间隔小于1s时只定位一次
        if (builder.interval < 1000){
            option.setOnceLocation(true);
        } else {
            // With an interval of 1000 or more, e.g. 5000, the SDK keeps delivering fixes at that
            // spacing until stop is called.
            option.setScanSpan(builder.interval);
        }

        option.setIsNeedAddress(builder.needAddress);
        // The same needAddress flag also controls the location description text, which
        // onReceiveLocation logs on failure.
        option.setIsNeedLocationDescribe(builder.needAddress);
        option.setEnableSimulateGps(builder.mockEnable);
        //打开gps
        option.setOpenGps(true);
        // Results come back in Baidu's bd09ll latitude/longitude coordinates, so MapLocation is
        // built from those.
        option.setCoorType("bd09ll");

        if (builder.purpose != null) {
            option.setLocationPurpose(from(builder.purpose));
        }
        client.setLocOption(option);
        return new BdClient(client);
    }

    /**
     * Maps the app's mode enum to the SDK's; High_Accuracy maps to the SDK constant spelled
     * Hight_Accuracy, and any other value throws during create.
     */
    private static LocationClientOption.LocationMode from(MapLocationMode mode) {
        switch (mode) {
            case Battery_Saving:
                return LocationClientOption.LocationMode.Battery_Saving;
            case Device_Sensors:
                return LocationClientOption.LocationMode.Device_Sensors;
            case High_Accuracy:
                return LocationClientOption.LocationMode.Hight_Accuracy;
            default:
                throw new IllegalArgumentException("Illegal this mode : " + mode);
        }
    }

    /**
     * Any purpose not listed throws IllegalArgumentException during create.
     */
    private static LocationClientOption.BDLocationPurpose from(MapLocationPurpose purpose) {
        switch (purpose) {
            case SignIn:
                return LocationClientOption.BDLocationPurpose.SignIn;
            case Transport:
                return LocationClientOption.BDLocationPurpose.Transport;
            case Sport:
                return LocationClientOption.BDLocationPurpose.Sport;
            default:
                throw new IllegalArgumentException("Illegal this purpose : " + purpose);
        }
    }

    @Override
    public Observable<MapLocation> rxLocate() {
        return Observable.create(new ObservableOnSubscribe<MapLocation>() {
            @Override
            public void subscribe(ObservableEmitter<MapLocation> sub) {
                // start
                subscriber = sub;
                LogUtils.d("location", "----- start location -----");
                // Pairs with the unregister in doFinally, so a client stopped after an earlier
                // subscription receives callbacks again.
                client.registerLocationListener(BdClient.this);
                client.start();
            }
        }).doFinally(new Action() {
            @Override
            public void run() {
                // stop
                subscriber = null;
                // doFinally runs on completion, error or disposal, so an error sent by
                // onReceiveLocation also stops the client.
                LogUtils.d("location", "----- on unsubscribe, stop location, on destroy. -----");
                client.unRegisterLocationListener(BdClient.this);
                client.stop();
            }
        });
    }

    /**
     * @param location 定位结果
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // The local copy keeps the emitter from turning null between the check and the call if
        // doFinally runs concurrently.
        ObservableEmitter<? super MapLocation> subscriber = this.subscriber;
        if (subscriber != null) {
            if (location == null) {
                subscriber.onError(new LocateFailedException(1, "locate result null!"));
                return;
            }
            // Only GPS, network and offline result types count as fixes; any other type code ends
            // the stream with an error.
            if (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation) {
                LogUtils.e("location", "amap error code: " + location.getLocType() + ", error info: " + location.getLocationDescribe());
                // onError terminates the emitter, so in repeating mode one failed fix ends the
                // subscription.
                subscriber.onError(new LocateFailedException(transformErrorCode(location.getLocType()), location.getLocTypeDescription()));
            } else {
                subscriber.onNext(new MapLocation(location));
            }
        }
    }

    /**
     * Every input yields 1: case 505 and the default both just break, e.g. 505 -> 1.
     */
    private static int transformErrorCode(int errorCode) {
        int returnCode = 1;
        switch (errorCode) {
            case 505:
                break;
            default:
                break;
        }
        return returnCode;
    }

    /**
     * 连接热点相关信息
     */
    @Override
    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
        // Leaves hotspot messages to the base listener.
        super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
    }

    /**
     * VDR定位结果回调
     *
     * @param location 定位结果
     */
    @Override
    public void onReceiveVdrLocation(BDLocation location) {
        // Leaves VDR results to the base listener; they never reach the emitter.
        super.onReceiveVdrLocation(location);
    }

    /**
     * Diagnostic messages are ignored.
     */
    @Override
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
