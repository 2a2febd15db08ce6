/*
 * Turns Retrofit's Callback into app-level outcomes. onResponse filters by HTTP status and sends
 * only a 200 to CheckResponse, which reads the decoded envelope's code and msg. onFailure maps
 * thrown exceptions to messages. Each path ends in one call to onSuccess, onFailed, onHttpFailed
 * or onNoMoreDatas, with its text taken from string resources. Expired or banned sessions also
 * post a LogoutEvent on the default EventBus after onFailed has run.
 */
package com.fenrimex.team.fathermarket.api;

import android.content.Context;
import android.util.Log;

import com.fenrimex.team.basetools.model.LogoutEvent;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.Base;
import com.fenrimex.team.fathermarket.bean.BaseList;
import com.fenrimex.team.fathermarket.bean.None;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.net.UnknownHostException;
import java.util.zip.DataFormatException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class WrapperCallback<T> implements Callback<T> {
    /**
     * Called only when the envelope's code is 1 and, for list envelopes, the data list is not
     * empty; the raw Response is passed along with the body.
     */
    public abstract void onSuccess(T result,Response response);
    /**
     * Receives the server's code with either its own msg or a local replacement text; the HTTP
     * status on this path was 200.
     */
    public abstract void onFailed(int code,String msg);
    /**
     * Receives a ready-to-show string for transport, status or parse problems; no server code
     * exists on this path.
     */
    public abstract void onHttpFailed(String error);

    /**
     * Does nothing by default; override it to react when a list envelope succeeds with an empty
     * data list.
     */
    public void onNoMoreDatas(String error){}
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        showLog(response);
        // Only 200 counts as a success status. Any other code, even 201 or 204, falls to the final
        // branch and reports the unknown-error text.
        if (response.code()==404){
            onHttpFailed(getContext().getString(R.string.api_error));
            Log.e("TAG",  "请求错误");
        } else if (response.code()==408){
            Log.e("TAG",  "请求超时");
            onHttpFailed(getContext().getString(R.string.api_timeout));
        } else if(response.code()==500){
            Log.e("TAG",  "服务器错误");
            onHttpFailed(getContext().getString(R.string.api_server));
        } else if (response.code()==200){
            CheckResponse(response);
        }else {
            Log.e("ExceptionCode",""+response.code());
            onHttpFailed(getContext().getString(R.string.api_unknow));
        }
    }
    /**
     * Resources are read through the application context held statically on MyApplication, so
     * callers need no Activity.
     */
    public Context getContext(){
        return MyApplication.context;
    }
    @Override
        public void onFailure(Call<T> call, Throwable t) {
          // Guarded because getMessage can return null.
          if (t.getMessage()!=null)  Log.e("Exception",t.getMessage());
          // The checks run in this order and the first match wins. A DNS failure maps to the
          // connection text, every parse-type exception maps to the parse text, and anything else
          // maps to unknown.
          if (t instanceof UnknownHostException){
              onHttpFailed(getContext().getString(R.string.api_connet));
          } else if (t instanceof DataFormatException){
            onHttpFailed(getContext().getString(R.string.api_error));
        } else if(t instanceof NumberFormatException){
            onHttpFailed(getContext().getString(R.string.api_parse));
        }else if(t instanceof IllegalStateException){
            onHttpFailed(getContext().getString(R.string.api_parse));
        }else if(t instanceof MalformedJsonException){
            onHttpFailed(getContext().getString(R.string.api_parse));
        }else if(t instanceof JsonSyntaxException){
            onHttpFailed(getContext().getString(R.string.api_parse));
        }else {
            onHttpFailed(getContext().getString(R.string.api_unknow));
        }
    }
    // code 1 means success, code 2 means the token has expired
    private void CheckResponse(Response<T> response){
        // Dispatches on the body's runtime type. A null body, for example an empty 200, matches no
        // branch and ends as a parse error.
        T body=response.body();
        if (body instanceof Base){
            if (((Base) body).code==1){
                onSuccess(body,response);
            }else if (((Base) body).code==2){
                onFailed(((Base) body).code,getContext().getString(R.string.api_tokenout));
                EventBus.getDefault().post(new LogoutEvent());
            }else if(((Base) body).msg.equals("账号已被封禁")){
                onFailed(((Base) body).code,getContext().getString(R.string.api_notlogin));
                EventBus.getDefault().post(new LogoutEvent());
            }else {
                onFailed(((Base) body).code,((Base) body).msg);
            }
        }else if (body instanceof BaseList){
            if (((BaseList) body).code==1){
                // Example: code 1 with data [] gives a size of 0, so onNoMoreDatas runs and
                // onSuccess does not.
                if (((BaseList) body).getEntity().size()<1){
                    onNoMoreDatas(getContext().getString(R.string.api_notdata));
                }else {
                    onSuccess(body,response);
                }

            }else if (((BaseList) body).code==2){
                onFailed(((BaseList) body).code,getContext().getString(R.string.api_tokenout));
                EventBus.getDefault().post(new LogoutEvent());
            }else if(((BaseList) body).msg.equals("账号已被封禁")){
                onFailed(((BaseList) body).code,getContext().getString(R.string.api_notlogin));
                EventBus.getDefault().post(new LogoutEvent());
            }else {
                onFailed(((BaseList) body).code,((BaseList) body).msg);
            }
        }else if (body instanceof None){
            if (((None) body).code==1){
                onSuccess(body,response);
            }else if (((None) body).code==2){
                onFailed(((None) body).code,getContext().getString(R.string.api_tokenout));
                EventBus.getDefault().post(new LogoutEvent());
            }else if(((None) body).msg.equals("账号已被封禁")){
                onFailed(((None) body).code,getContext().getString(R.string.api_notlogin));
                EventBus.getDefault().post(new LogoutEvent());
            }else {
                onFailed(((None) body).code,((None) body).msg);
            }
        }else {
            // Bodies of any other type are reported as parse errors even on HTTP 200.
            onHttpFailed(getContext().getString(R.string.api_parse));
        }
    }
    private void showLog(Response<T> response){
    }
}
