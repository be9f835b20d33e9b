/*
 * Wraps the incoming-letter notification operations behind ILetterPromptUtil. Each method packs
 * its arguments into a WebParam, sends them through the inherited query call with one of the codes
 * 70001 to 70005 under "/letternotify", and turns the reply into an OnResultListener callback.
 * Every handler decides success from ret alone. Failures always deliver (false, ret, null) and
 * print nothing. Success delivers either a parsed list (records or users) or a fixed message
 * string. A null listener is allowed everywhere.
 */
package com.elmetec.prompt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmetec.bean.LetterRecord;
import com.elmetec.bean.LetterUserList;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

public class LetterPromptUtil extends Web implements ILetterPromptUtil {

    /**
     * Path handed to the Web constructor; all five commands share it.
     */
    private final static String url = "/letternotify";
    
    private final static int letter_prompt_cmd = 70001;          //获取来信提示聊天记录
    
    private final static int add_letter_prompt_cmd = 70002;      //添加来信提示账号
    
    private final static int send_prompt_info_cmd = 70003;       //发送来信提示信息
    
    private final static int del_prompt_cmd = 70004;             //删除来信提示信息
    
    private final static int letter_userlist_cmd = 70005;        //获取来信提示用户信息
    
    public LetterPromptUtil() {
        super(url);
    }
    
    @Override
    public void getLetterPromptRecord(int userId, int inorder, int letterId, int pageSize,
            final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        // inorder, letterId and pageSize are passed through unchanged; the server interprets them
        // for ordering and paging.
        param.put("inorder", inorder);
        param.put("letterId", letterId);
        param.put("pageSize", pageSize);
        query(letter_prompt_cmd, param,new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                // Unlike the group calls, a null body with ret 0 is not treated as failure here;
                // it is passed straight to parsing.
                if (ret != 0) {
                    if (listener!=null) {
                        listener.onResult(false, ret, null);
                    }    
                }else {
                    JSONObject json = JSON.parseObject(body);
                    // LETTERLIST is read as a string and parsed again into LetterRecord objects,
                    // so the list is whatever entries the server returned for this page.
                    String s = json.getString("LETTERLIST");
                    List<LetterRecord> list = JSON.parseArray(s, LetterRecord.class);
                    if (listener!=null) {
                        listener.onResult(true, ret, list);
                    }
                }
            }
        });
    }

    @Override
    public void getAddLetterPromptAccount(int type, int userId, int dstId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        // The same command both adds and removes an account; only the type value chooses between
        // them.
        param.put("type", type);
        param.put("userId", userId);
        param.put("dstId", dstId);
        
        query(add_letter_prompt_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                if (ret!=0) {
                    if (listener!=null) {
                        listener.onResult(false, ret, null);
                    }
                }else {
                    // The message is the same whichever action the type selected.
                    String str = "添加或者删除来信提示账号成功";
                    if (listener!=null) {
                        listener.onResult(true, ret, str);
                    }
                }
            }
        });
    }

    @Override
    public void sendStatetoServer(int type, int userId, String content, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("type", type);
        param.put("userId", userId);
        // content is sent as given, with no encoding or length check on this side.
        param.put("content", content);
        
        query(send_prompt_info_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                if (ret!=0) {
                    if (listener!=null) {
                        listener.onResult(false, ret, null);
                    }
                }else {
                    String str = "发送成功";
                    if (listener!=null) {
                        listener.onResult(true, ret, str);
                    }
                }
            }
        });
    }

    @Override
    public void getDeletePromptInfo(int userId, String letterIds, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        // letterIds is one string carrying several ids; its format is left to the caller and the
        // server.
        param.put("letterIds", letterIds);
        
        query(del_prompt_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                if (ret!=0) {
                    if (listener!=null) {
                        listener.onResult(false, ret, null);
                    }
                }else {
                    String str = "删除来信提示信息成功";
                    if (listener!=null) {
                        listener.onResult(true, ret, str);
                    }
                }
            }
        });
    }

    @Override
    public void getLetterUserList(int userId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        query(letter_userlist_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                if (ret!=0) {
                    if (listener!=null) {
                        listener.onResult(false, ret, null);
                    }
                    
                }else {
                    JSONObject json = JSON.parseObject(body);
                    // USERLIST is parsed into LetterUserList entries; an empty array still reports
                    // success with an empty list.
                    String s = json.getString("USERLIST");
                    List<LetterUserList> list = JSON.parseArray(s, LetterUserList.class);
                    if (listener!=null) {
                        listener.onResult(true, ret, list);
                    }
                }
            }
        });
    }

}
