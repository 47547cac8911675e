/*
 * Request body for a paged tag resource list. Paging starts at page 1 with 20 items per page. The
 * user, project and node code are read from shared constants when the object is created, so later
 * reassignments of those constants do not reach an existing request.
 */
package com.brivetor.libmain.entity.request;

import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.process.constant.ConstantValue;

public class TagListRequest {

    private String tagId;
    private int cur = 1;
    private int pageSize = 20;
    private String userId = ConstantCommon.userId;
    private String project = ConstantValue.project;
    /**
     * Has no default, so it is null unless setCode is called.
     */
    private String code;
    private String nodeCode = ConstantValue.nodeCode;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public int getCur() {
        return cur;
    }

    public void setCur(int cur) {
        this.cur = cur;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
