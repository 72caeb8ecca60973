/*
 * Routes JSON requests to four named backend services (display, system, misc, net) and a few
 * direct misc calls, all through one shared IService that starts as a NativeService and can be
 * swapped with bindService. The four *_request wrappers only choose a service name for request.
 * request builds the envelope, calls the matching backend method, and turns the reply's result
 * flag and errorCode into either its params object or a LamyException.
 */
package android.lamy.baseservice;

import android.lamy.baseservice.exception.ErrorCode;
import android.lamy.baseservice.exception.LamyException;
import android.lamy.utils.LamyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {
    private final static String TAG = "LamyBaseService";
    IService mService = new NativeService();

    public void bindService(IService service) {
        mService = service;
    }

    /* 单例实现 */
    private static class BaseServiceInstance {
        /**
         * Created once, on the first getService call, when the JVM initializes this holder class.
         */
        private static final BaseService inst = new BaseService();
    }

    public static BaseService getService() {
        return BaseServiceInstance.inst;
    }

    /*-------------------屏显----------------*/
    /**
     * @brief: 服务请求接口
     *
     * @param method: 请求的方法
     * @param params: 请求方法对应的参数
     * @return  JSONObject: 请求返回信息
     */
    public JSONObject display_request(String method, JSONObject params) throws
            LamyException {
        // The service name only picks the backend method in request; it is not put into the
        // envelope.
        return request("display", method, params);
    }


    /*-------------------系统抽象层----------------*/
    /**
     * @brief: 服务请求接口
     *
     * @param method: 请求的方法
     * @param params: 请求方法对应的参数
     * @return  JSONObject: 请求返回信息
     */
    public JSONObject system_request(String method, JSONObject params) throws
            LamyException {
        return request("system", method, params);
    }


    /*-------------------网络----------------*/
    /**
     * @brief: 服务请求接口
     *
     * @param method: 请求的方法
     * @param params: 请求方法对应的参数
     * @return  JSONObject: 请求返回信息
     */
    public JSONObject net_request(String method, JSONObject params) throws
            LamyException {
       return request("net", method, params);
    }


    /*-------------------杂项---------------*/
    /**
     * @brief: 服务请求接口
     *
     * @param method: 请求的方法
     * @param params: 请求方法对应的参数
     * @return  JSONObject: 请求返回信息
     */
    public JSONObject misc_request(String method, JSONObject params) throws
            LamyException {
        return request("misc", method, params);
    }


    public boolean misc_runShell(Object cmd) throws LamyException {
        // Any nonzero status is thrown as a LamyException with that code, so true means status 0.
        // FakeService answers -1, so this always throws when FakeService is bound.
        int ret = mService.misc_run_shell(cmd);
        if (ret != 0) {
            throw new LamyException(ret);
        }
        return true;
    }


    public boolean misc_svshOpen(int id) throws LamyException {
        int ret = mService.misc_svsh_open(id);
        if (ret != 0) {
            throw new LamyException(ret);
        }
        return true;
    }


    public String misc_svshGetURL() {
        // Unlike the two calls above, the svsh getter, verify and close hand back the backend
        // value unchecked.
        return mService.misc_svsh_getURL();
    }


    public int misc_svshVerify(String check) {
        return mService.misc_svsh_verify(check);
    }


    public int misc_svshClose() {
        return mService.misc_svsh_close();
    }


    /*-------------------框架到协议抽象层----------------*/
    /**
     * @brief: 底层接口：服务请求接口
     *
     * @param service: 请求的服务
     * @param method: 请求的方法
     * @param params: 请求方法对应的参数
     * @return  JSONObject: 请求返回信息
     */
    public JSONObject request(String service, String method, JSONObject params)
            throws LamyException {

        // The envelope is {"method": method, "params": params}; a null params is stored as
        // JSONObject.NULL so the key stays present.
        JSONObject req = new JSONObject();
        try {
            req.put("method", method);
            if (params == null) {
                req.put("params", JSONObject.NULL);
            } else {
                req.put("params", params);
            }
        } catch (JSONException e) {
            throw new LamyException(ErrorCode.ERROR_INVALID_JSON.code(), e);
        }

        LamyLog.d(TAG, "request=" + req.toString());

        JSONObject rsp = null;
        // Names match exactly and case-sensitively. Any other name, null included, fails as
        // ERROR_UNSUPPORT_API before any backend call.
        if("display".equals(service)) {
            rsp = mService.display_request(req);
        } else if("system".equals(service)) {
            rsp = mService.system_request(req);
        } else if("misc".equals(service)) {
            rsp = mService.misc_request(req);
        } else if("net".equals(service)) {
            rsp = mService.net_request(req);
        } else {
            LamyLog.e(TAG, "unsupport service: " + service);
            throw new LamyException(ErrorCode.ERROR_UNSUPPORT_API.code());
        }

        // FakeService returns null when a request lacks a key it needs, and that surfaces here as
        // ERROR_INVALID_PARAM.
        if (rsp == null) {
            LamyLog.e(TAG, "response is null when do method " + method);
            throw new LamyException(ErrorCode.ERROR_INVALID_PARAM.code());
        }
        LamyLog.d(TAG, "response=" + rsp.toString());
        /* method result */
        boolean result = false;
        try {
            result = rsp.getBoolean("result");
        } catch (JSONException e1) {
            e1.printStackTrace();
            LamyLog.e(TAG, "parse result failed");
            throw new LamyException(ErrorCode.ERROR_INVALID_JSON.code());
        }

        /* parse method result */
        if (!result) {
            // A false result is thrown with the backend's errorCode; for example, a rejected
            // takeScreenShot in FakeService yields ERROR_INVALID_PARAM's code. A missing errorCode
            // becomes ERROR_INVALID_JSON.
            try {
                throw new LamyException(rsp.getInt("errorCode"));
            } catch (JSONException e) {
                LamyLog.e(TAG, "parse error code failed");
                throw new LamyException(ErrorCode.ERROR_INVALID_JSON.code());
            }
        }

        // optJSONObject yields null when params is absent or not an object, so a successful call
        // can still return null.
        return rsp.optJSONObject("params");
    }



    /* little test case */
    public static void main(String[] args) {
        // Sends an unknown display method with null params. FakeService replies with result true
        // and no params key, so request returns null and nothing is thrown.
        BaseService srv = BaseService.getService();
        srv.bindService(new FakeService());
        try {
            srv.display_request("xxxx", null);
        } catch (LamyException e) {
            e.printStackTrace();
        }
    };
}
