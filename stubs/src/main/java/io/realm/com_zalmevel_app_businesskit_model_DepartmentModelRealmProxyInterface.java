/*
 * Stands in for the interface the Realm annotation processor generates for DepartmentModel (the build
 * runs no annotation processing): the realmGet$/realmSet$ accessor pairs a managed proxy overrides.
 */
package io.realm;

public interface com_zalmevel_app_businesskit_model_DepartmentModelRealmProxyInterface {
    String realmGet$content();
    void realmSet$content(String content);
    String realmGet$nodeType();
    void realmSet$nodeType(String nodeType);
    String realmGet$count();
    void realmSet$count(String count);
    String realmGet$depId();
    void realmSet$depId(String depId);
    long realmGet$orderBy();
    void realmSet$orderBy(long orderBy);
    String realmGet$parentId();
    void realmSet$parentId(String parentId);
    boolean realmGet$status();
    void realmSet$status(boolean status);
    String realmGet$tenantKey();
    void realmSet$tenantKey(String tenantKey);
    int realmGet$rank();
    void realmSet$rank(int rank);
    String realmGet$icon();
    void realmSet$icon(String icon);
    long realmGet$order();
    void realmSet$order(long order);
    String realmGet$extern1();
    void realmSet$extern1(String extern1);
    String realmGet$extern2();
    void realmSet$extern2(String extern2);
}
