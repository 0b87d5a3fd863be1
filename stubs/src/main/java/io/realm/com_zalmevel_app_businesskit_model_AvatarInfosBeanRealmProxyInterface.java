/*
 * Stands in for the interface the Realm annotation processor generates for AvatarInfosBean (the build
 * runs no annotation processing): the realmGet$/realmSet$ accessor pairs a managed proxy overrides.
 */
package io.realm;

public interface com_zalmevel_app_businesskit_model_AvatarInfosBeanRealmProxyInterface {
    String realmGet$url();
    void realmSet$url(String url);
    String realmGet$previewPath();
    void realmSet$previewPath(String previewPath);
    String realmGet$downloadUrl();
    void realmSet$downloadUrl(String downloadUrl);
    String realmGet$gender();
    void realmSet$gender(String gender);
    String realmGet$name();
    void realmSet$name(String name);
    String realmGet$userId();
    void realmSet$userId(String userId);
    String realmGet$appDownloadUrl();
    void realmSet$appDownloadUrl(String appDownloadUrl);
    String realmGet$appPreviewPath();
    void realmSet$appPreviewPath(String appPreviewPath);
    String realmGet$appPreviewUrl();
    void realmSet$appPreviewUrl(String appPreviewUrl);
    String realmGet$color();
    void realmSet$color(String color);
    String realmGet$bgColor();
    void realmSet$bgColor(String bgColor);
    int realmGet$isGroup();
    void realmSet$isGroup(int isGroup);
    int realmGet$isDept();
    void realmSet$isDept(int isDept);
}
