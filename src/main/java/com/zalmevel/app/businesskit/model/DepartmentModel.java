/*
 * Represents one node of a department tree as a Realm-persisted object keyed by depId. Each node
 * holds its parent id, display content, node type, count, status, tenant key, rank, icon, two
 * ordering values and two extra string columns. Public accessors forward to realmGet$/realmSet$
 * methods, so Realm's generated proxy can serve managed objects from the database while unmanaged
 * ones use the plain fields. Equality and hashing use the pair of depId and parentId rather than
 * depId alone, so the same department id under two parents counts as two distinct entries in
 * hash-based collections.
 */
package com.zalmevel.app.businesskit.model;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_zalmevel_app_businesskit_model_DepartmentModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Objects;

public class DepartmentModel extends RealmObject
        implements com_zalmevel_app_businesskit_model_DepartmentModelRealmProxyInterface {
    /**
     * depId is the Realm primary key, so two stored rows cannot share it, and an insert-or-update
     * with an existing depId replaces that row. The field is package-private rather than private.
     */
    @PrimaryKey
    String depId;
    private long orderBy;
    private String content;
    private String nodeType;
    /**
     * count is kept as a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String count;
    private String parentId;
    private boolean status;
    private String tenantKey;
    private int rank;
    private String icon;
    private String extern1;
    private String extern2;


    /**
     * Realm requires a public no-argument constructor. When the instance is a generated proxy,
     * this call injects the object context its realm$ overrides depend on.
     */
    public DepartmentModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getOrderBy() {
        return realmGet$orderBy();
    }

    public void setOrderBy(long orderBy) {
        realmSet$orderBy(orderBy);
    }

    /**
     * order and orderBy are separate persisted longs with separate accessors, and setting one
     * leaves the other unchanged.
     */
    public long getOrder() {
        return realmGet$order();
    }

    public void setOrder(long order) {
        realmSet$order(order);
    }

    /**
     * Declared among the methods but persisted like the other fields. Its realm$ pair appears
     * further down.
     */
    private long order;


    public String getDepId() {
        return realmGet$depId();
    }

    public void setDepId(String depId) {
        realmSet$depId(depId);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getNodeType() {
        return realmGet$nodeType();
    }

    public void setNodeType(String nodeType) {
        realmSet$nodeType(nodeType);
    }

    public String getCount() {
        return realmGet$count();
    }

    public void setCount(String count) {
        realmSet$count(count);
    }

    public int getRank() {
        return realmGet$rank();
    }

    public void setRank(int rank) {
        realmSet$rank(rank);
    }

    public boolean isStatus() {
        return realmGet$status();
    }

    public void setStatus(boolean status) {
        realmSet$status(status);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }


    public String getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(String parentId) {
        realmSet$parentId(parentId);
    }

    public String getTenantKey() {
        return realmGet$tenantKey();
    }

    public void setTenantKey(String tenantKey) {
        realmSet$tenantKey(tenantKey);
    }

    public String getExtern1() {
        return realmGet$extern1();
    }

    public void setExtern1(String extern1) {
        realmSet$extern1(extern1);
    }

    public String getExtern2() {
        return realmGet$extern2();
    }

    public void setExtern2(String extern2) {
        realmSet$extern2(extern2);
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two nulls as equal, so two models with null depId and null
        // parentId compare equal. For example, depId "d1" with parentId "p1" against "d1" with
        // "p2" gives false, while "d1"/"p1" on both sides gives true.
        if (obj instanceof DepartmentModel) {
            // Both sides are read through realmGet$, so managed proxies compare their database
            // values rather than the unmanaged fields.
            if (TextUtils.equals(realmGet$depId(), ((DepartmentModel) obj).realmGet$depId())) {
                if (TextUtils.equals(realmGet$parentId(), ((DepartmentModel) obj)
                        .realmGet$parentId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. Objects.hash accepts nulls, so equal
        // models always produce the same hash.
        return Objects.hash(realmGet$depId(), realmGet$parentId());
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public String realmGet$nodeType() {
        return nodeType;
    }

    @Override
    public void realmSet$nodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public String realmGet$count() {
        return count;
    }

    @Override
    public void realmSet$count(String count) {
        this.count = count;
    }

    @Override
    public String realmGet$depId() {
        return depId;
    }

    @Override
    public void realmSet$depId(String depId) {
        this.depId = depId;
    }

    @Override
    public long realmGet$orderBy() {
        return orderBy;
    }

    @Override
    public void realmSet$orderBy(long orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public boolean realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(boolean status) {
        this.status = status;
    }

    @Override
    public String realmGet$tenantKey() {
        return tenantKey;
    }

    @Override
    public void realmSet$tenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    @Override
    public int realmGet$rank() {
        return rank;
    }

    @Override
    public void realmSet$rank(int rank) {
        this.rank = rank;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public long realmGet$order() {
        return order;
    }

    @Override
    public void realmSet$order(long order) {
        this.order = order;
    }

    @Override
    public String realmGet$extern1() {
        return extern1;
    }

    @Override
    public void realmSet$extern1(String extern1) {
        this.extern1 = extern1;
    }

    @Override
    public String realmGet$extern2() {
        return extern2;
    }

    @Override
    public void realmSet$extern2(String extern2) {
        this.extern2 = extern2;
    }
}
