/*
 * Models one comment on a business target as a Serializable value object: its text, author, target
 * and tenant keys, timestamps, module, an optional parent comment, attachments and images,
 * check-in location, form references, mentioned users and temporary editing text. It is a plain
 * holder with getters and setters. The only logic is identity, where equals and hashCode both rely
 * on the id field alone, and toString, which prints a fixed subset of the fields. Because the
 * class is Serializable, every field type it holds must also be serializable for Java
 * serialization of a Comment to succeed.
 */
package com.zalmevel.app.businesskit.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized comments readable after compatible
     * field changes. Changing the value makes such streams fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 613342016613009271L;
    private String id;
    private String content;
    private String targetName;
    private long readTime;
    private EmployeeInfo commentor;
    private String targetId;
    private String tenantKey;
    private long addTime;
    private com.zalmevel.app.businesskit.common.Module module;
    /**
     * parent links to another Comment, forming a reply chain that both toString and serialization
     * follow recursively.
     */
    private Comment parent;
    /**
     * attachments and imageFiles are declared as ArrayList rather than List, so the setters accept
     * only ArrayList instances.
     */
    private ArrayList<Attachment> attachments;
    private ArrayList<ChatImage> imageFiles;
    private boolean unread;
    /**
     * longitude and latitude default to 0.0 when no location was set, so 0.0 cannot be told apart
     * from an unset location here.
     */
    private double longitude;
    private double latitude;
    private String address;
    private CustomerPropery visitTypeObject;
    private ArrayList<CommentAtUser> userDatas;
    private String userData;
    private String subtargetId;
    private String client;
    private String stepName;
    /**
     * Defaults to false and changes only through setIsmarkread.
     */
    private boolean ismarkread = false;


    private EmployeeInfo entruster; // 受托人
    private List<Relevance> relevanceList; // 转发对象列表
    private SignatureImageVo simpleImageFile;//签到拍照图片
    private String commentType;//标识文本评论还是图片评论
    private String formDataId;//签到表单参数
    private String formId;
    private String formTypeDataId;
    private String formTypeId;

    /**
     * mTempContent is read and written through getTempOrginContent and setTempOrginContent, not
     * through accessors carrying the field's own name.
     */
    private String mTempContent;//缓存评论操作评论内容
    private String originContent;//原始评论内容


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public EmployeeInfo getCommentor() {
        return commentor;
    }

    public void setCommentor(EmployeeInfo commentor) {
        this.commentor = commentor;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public com.zalmevel.app.businesskit.common.Module getModule() {
        return module;
    }

    public void setModule(com.zalmevel.app.businesskit.common.Module module) {
        this.module = module;
    }

    public Comment getParent() {
        return parent;
    }

    public void setParent(Comment parent) {
        this.parent = parent;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<ChatImage> getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(ArrayList<ChatImage> imageFiles) {
        this.imageFiles = imageFiles;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * getcheckAddress and setcheckAddress are the accessors for the address field.
     */
    public String getcheckAddress() {
        return address;
    }

    public void setcheckAddress(String address) {
        this.address = address;
    }

    public boolean isIsmarkread() {
        return ismarkread;
    }

    public void setIsmarkread(boolean ismarkread) {
        this.ismarkread = ismarkread;
    }

    public ArrayList<CommentAtUser> getUserDatas() {
        return userDatas;
    }

    public void setUserDatas(ArrayList<CommentAtUser> userDatas) {
        this.userDatas = userDatas;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    /**
     * getVisitType and setVisitType read and write the visitTypeObject field.
     */
    public CustomerPropery getVisitType() {
        return visitTypeObject;
    }


    public void setVisitType(CustomerPropery visitTypeObject) {
        this.visitTypeObject = visitTypeObject;
    }


    public String getSubtargetId() {
        return subtargetId;
    }

    public void setSubtargetId(String subtargetId) {
        this.subtargetId = subtargetId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    @Override
    public String toString() {
        // Prints only id, content, targetName under the label targetTitle, readTime, commentor,
        // targetId, tenantKey, addTime, module and parent. parent is appended through its own
        // toString, so a reply three levels deep prints three nested Comment{...} blocks.
        return new StringBuffer().append("Comment{")
                .append("id='").append(id).append('\'')
                .append(", content='").append(content).append('\'')
                .append(", targetTitle='").append(targetName).append('\'')
                .append(", readTime='").append(readTime).append('\'')
                .append(", commentor=").append(commentor)
                .append(", targetId='").append(targetId).append('\'')
                .append(", tenantKey='").append(tenantKey).append('\'')
                .append(", addTime='").append(addTime).append('\'')
                .append(", module=").append(module)
                .append(", parent=").append(parent)
                .append('}').toString();
    }

    /**
     * Two comments are equal only when this id is non-empty and equals the other comment's id. A
     * comment with a null or empty id is not equal to anything, not even itself, so equals-based
     * lookups such as List.contains never find it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Comment)) {
            return false;
        }

        // TextUtils.isEmpty covers both null and the empty string, which also keeps id.equals from
        // being called on null.
        if (TextUtils.isEmpty(id) == false
            && id.equals(((Comment) obj).id)) {
            return true;
        }

        return false;
    }

    /**
     * Hashes on id alone and gives 0 for a null id. This stays consistent with equals, because
     * equal comments always share the same non-empty id.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public EmployeeInfo getEntruster() {
        return entruster;
    }

    public void setEntruster(EmployeeInfo entrustor) {
        this.entruster = entrustor;
    }

    public List<Relevance> getRelevanceList() {
        return relevanceList;
    }

    public void setRelevanceList(List<Relevance> relevanceList) {
        this.relevanceList = relevanceList;
    }

    public SignatureImageVo getSimpleImageFile() {
        return simpleImageFile;
    }

    public void setSimpleImageFile(SignatureImageVo imageFile) {
        this.simpleImageFile = imageFile;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
    }

    public String getFormTypeDataId() {
        return formTypeDataId;
    }

    public void setFormTypeDataId(String formTypeDataId) {
        this.formTypeDataId = formTypeDataId;
    }

    public String getFormTypeId() {
        return formTypeId;
    }

    public void setFormTypeId(String formTypeId) {
        this.formTypeId = formTypeId;
    }

    public String getTempOrginContent() {
        return mTempContent;
    }

    public void setTempOrginContent(String content) {
        this.mTempContent = content;
    }

    public String getOriginContent() {
        return originContent;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }
}
