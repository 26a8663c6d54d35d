/*
 * Serializable, cloneable tree node. Scene and module data from the server share it, and a
 * recycler tree view displays it through LayoutItemType. Server fields carry ids, the parent id,
 * names, times and sort values. Client fields hold expand and copy state, a route path with its
 * names, and a goods flag. Two getters do more than read: getPath replaces a null path with "",
 * and getClassifyList filters the stored list and writes the result back, so both change the
 * object.
 */
package com.bratelio.user.entity.model;

import com.bratelio.user.R;
import com.bratelio.user.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * 场景模块树实体
 */
public class Scene implements Cloneable, Serializable, LayoutItemType {
    /**
     * Null until setChildren is called. A clone shares this same list object with its source.
     */
    private List<Scene> children;

    /**
     * Primitive flags, so both are false on a new node.
     */
    private boolean isCopy;//是否复制
    private boolean isExpend;//是否展开

    //服务端返回字段，场景模块共用该实体
    private Date createTime;
    private String description;
    private String homeId;
    private String name;
    private String parentId;
    private String sceneId;
    private String userId;
    private String address;
    /**
     * No range checks on either value; both read 0 when absent.
     */
    private int  sortId;
    private int  sortMode;
    private Date updateTime;
    /**
     * One raw string. Its getter and setter sit among the fields, but they work like the others.
     */
    private String sceneAnnexes;

    //客户端数据构造使用
    private String path;//路由path

    private boolean hasGoods;
    /**
     * Has no null guard, unlike getPath, so it can return null.
     */
    private String pathNames;//路由path 名称

    public String getSceneAnnexes() {
        return sceneAnnexes;
    }

    public void setSceneAnnexes(String sceneAnnexes) {
        this.sceneAnnexes = sceneAnnexes;
    }

    //模板字段
    private String classifyList;

    /**
     * Leaves every field at its default: null, false or 0.
     */
    public Scene() { }

    public Scene(String name) {
        this.name = name;
    }

    public Scene(String sceneId, String name) {
        this.sceneId = sceneId;
        this.name = name;
    }

    @Override
    public Object clone() {
        Scene treeNode = null;
        try {
            // Object.clone makes a shallow copy. The children list, the Dates and all other
            // references are shared, so changing a child or calling setTime on createTime through
            // the copy also changes the original.
            treeNode = (Scene) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Null only if CloneNotSupportedException was caught. That cannot happen here, because the
        // class implements Cloneable.
        return treeNode;
    }

    public String getAddress() {
        return address;
    }

    public List<Scene> getChildren() {
        return children;
    }

    public String getClassifyList() {
        // A null or empty value, or any value shorter than 25 characters, returns "" and leaves
        // the field unchanged.
        if (StringUtils.isEmpty(classifyList) || classifyList.length() < 25) {
            return "";
        } else {
            // After clearComma, String.replace removes every comma that directly follows "[" or
            // directly precedes "]". For example, if clearComma returns "[,7,8,]", the two
            // replaces give "[7,8]".
            String filterClassifyStr = StringUtils.clearComma(classifyList);
            filterClassifyStr = filterClassifyStr.replace("[,", "[");
            filterClassifyStr = filterClassifyStr.replace(",]", "]");
            // The filtered string is written back, so reading this value changes the field, and
            // each later call filters text that was already filtered.
            this.classifyList = filterClassifyStr;
            return classifyList;
        }
    }

    public boolean getCopy() {
        return isCopy;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public boolean isHasGoods() {
        return hasGoods;
    }

    public String getHomeId() {
        return homeId;
    }

    /**
     * 树节点布局
     */
    @Override
    public int getLayoutId() {
        // Returns the same row layout for every Scene, so all levels of the tree share one item
        // view.
        return R.layout.activity_module_tree_item;
    }


    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPath() {
        // A null path is stored back as "", so getPath never returns null, even after
        // setPath(null).
        if (path == null) {
            path = "";
        }
        return path;
    }

    public String getPathNames() {
        return pathNames;
    }

    public String getSceneId() {
        return sceneId;
    }

    public int getSortId() {
        return sortId;
    }

    public int getSortMode() {
        return sortMode;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setChildren(List<Scene> children) {
        this.children = children;
    }

    public void setClassifyList(String classifyList) {
        this.classifyList = classifyList;
    }

    public void setCopy(boolean copy) {
        isCopy = copy;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public void setHasGoods(boolean hasGoods) {
        this.hasGoods = hasGoods;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathNames(String pathNames) {
        this.pathNames = pathNames;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }


    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
