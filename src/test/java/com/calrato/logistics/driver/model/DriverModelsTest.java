/*
 * Parses JSON with plain Gson into BaseModel envelopes and the driver models, and checks how
 * AResponse dispatches. A code of 200 counts as success; any other code, or a transport failure
 * passed to onFail, goes to onError; complete always runs after either. Generic targets are parsed
 * through anonymous TypeToken subclasses, because type erasure would otherwise lose the type of
 * the data field.
 */
package com.calrato.logistics.driver.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrato.logistics.driver.netservice.AResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The driver API envelope and the models read from it, as Gson (ViseHttp) fills them. */
public class DriverModelsTest {

    /**
     * Gson holds no per-call state, so one instance serves every parse in a test.
     */
    private final Gson gson = new Gson();

    @Test
    public void envelopeSuccessIsCode200() {
        BaseModel<UserInfoModel> ok = gson.fromJson(
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"uuid\":\"u1\",\"name\":\"张三\",\"signStatus\":\"1\",\"signUrl\":\"https://s\"}}",
                new TypeToken<BaseModel<UserInfoModel>>() { }.getType());
        assertTrue(ok.isSuccess());
        assertEquals(200, ok.getCode());
        assertEquals("ok", ok.getMsg());
        assertEquals("u1", ok.getData().uuid);
        assertEquals("1", ok.getData().signStatus);

        // A non-200 code such as 10000 is not a success, and an envelope without data leaves
        // getData null.
        BaseModel<Object> expired = gson.fromJson("{\"code\":10000,\"msg\":\"登录失效\"}",
                new TypeToken<BaseModel<Object>>() { }.getType());
        assertFalse(expired.isSuccess());
        assertNull(expired.getData());
    }

    @Test
    public void aResponseDispatchesOnCode() {
        final List<String> calls = new ArrayList<>();
        // Records the order of the callbacks so a single string comparison can check both dispatch
        // and ordering.
        AResponse<BaseModel<Object>> callback = new AResponse<BaseModel<Object>>() {
            @Override
            public void onResponse(BaseModel<Object> data) {
                calls.add("response");
            }

            @Override
            public void onError(int code, String msg) {
                calls.add("error " + code + " " + msg);
            }

            @Override
            public void complete() {
                calls.add("complete");
            }
        };
        // Code 200 calls onResponse and then complete; code 500 calls onError with the envelope's
        // code and msg and then complete; onFail passes its code and message to onError and then
        // calls complete.
        callback.onSuccess(gson.fromJson("{\"code\":200}", new TypeToken<BaseModel<Object>>() { }.getType()));
        callback.onSuccess(gson.fromJson("{\"code\":500,\"msg\":\"x\"}", new TypeToken<BaseModel<Object>>() { }.getType()));
        callback.onFail(401, "Unauthorized");
        assertEquals("[response, complete, error 500 x, complete, error 401 Unauthorized, complete]", calls.toString());
    }

    @Test
    public void listsAndNestedModelsParse() {
        BaseModel<List<WorkOrderModel>> summary = gson.fromJson(
                "{\"code\":200,\"data\":[{\"bizSubType\":701,\"bizSubTypeDesc\":\"进场工单\",\"count\":3}]}",
                new TypeToken<BaseModel<List<WorkOrderModel>>>() { }.getType());
        WorkOrderModel work = summary.getData().get(0);
        assertEquals(701, work.getBizSubType());
        assertEquals(3, work.getCount());
        assertEquals("进场工单", work.getBizSubTypeDesc());

        // The JSON mixes types: mileageTotal and longitude are numbers but are read back as
        // Strings, "12.5" and "121.4", while latitude arrives as a String and is parsed as a
        // number below.
        TransPostMainModel head = gson.fromJson("{\"transportNo\":\"T1\",\"orderStatus\":20,\"mileageTotal\":12.5,"
                + "\"addressList\":[\"A\",\"B\"],\"transDeliveryList\":[{\"siteKind\":0,\"address\":\"A\","
                + "\"latitude\":\"31.2\",\"longitude\":121.4,\"mileage\":\"8\"}]}", TransPostMainModel.class);
        assertEquals(20, head.getOrderStatus());
        assertEquals("12.5", head.getMileageTotal());
        assertEquals(2, head.getAddressList().size());
        TransPostMainModel.TransDeliveryListBean stop = head.getTransDeliveryList().get(0);
        // The delta of 0.0 requires Double.parseDouble("31.2") to give exactly the literal 31.2.
        assertEquals(31.2, Double.parseDouble(stop.getLatitude()), 0.0);
        assertEquals("121.4", stop.getLongitude());
        assertEquals(0, stop.getSiteKind());
    }
}
