package com.elmetec.prompt;

import com.elmetec.web.util.OnResultListener;

/**
 * Letter-notify prompt operations. Every method returns void and reports the server result through
 * the listener. getAddLetterPromptAccount both adds and removes an account, and the type argument
 * selects which.
 */
public interface ILetterPromptUtil {

    /**
     * 用户获取来信提示聊天记录
     * @param userId    用户id
     * @param inorder   排序
     * @param letterId  来信提示id
     * @param pageSize  分页大小
     * @param listener
     */
    public void getLetterPromptRecord(int userId, int inorder, int letterId, int pageSize, OnResultListener listener);
    
    /**
     * 添加/删除来信提示账号
     * @param type      类型
     * @param userId    用户id
     * @param dstId     目标用户id
     * @param listener
     */
    public void getAddLetterPromptAccount(int type, int userId, int dstId, OnResultListener listener);
    
    /**
     * 发送消息状态给服务器
     * @param type      类型
     * @param userId    用户id
     * @param content   内容
     * @param listener
     */
    public void sendStatetoServer(int type, int userId, String content, OnResultListener listener);
    
    /**
     * 删除来信提示信息
     * @param userId    用户id
     * @param letterIds 来信提示id组
     * @param listener
     */
    public void getDeletePromptInfo(int userId, String letterIds, OnResultListener listener);
   
    /**
     * 获取来信提示用户信息列表
     * @param userId
     * @param listener
     */
    public void getLetterUserList(int userId, OnResultListener listener);
}
