/*
 * Draws avatars for users, groups and conversation targets into ImageViews, through one shared
 * instance. Each entry point first shows a default drawable. It then resolves user info through
 * the user info provider, or group info from AppCache with a network fallback. Finally it loads
 * the avatar URL through the image loader or draws a generated avatar bitmap. Views can be reused
 * while loads are in flight, so results are applied only if the view still belongs to the request:
 * the keyed avatar tag holds the User or Group, renderUserIcon uses the plain tag with a uid, and
 * renderPreventReuse compares a caller-set code.
 */
package com.zalmevel.app.imkit.widget.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.app.basekit.util.ImgDisplayUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

/**
 * Holds no state of its own; all per-view bookkeeping lives in the ImageView tags, so the single
 * instance can be shared across every list and screen.
 */
public class UserInfoRenderTask {
    public static UserInfoRenderTask getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The context argument is not used; this returns the same shared instance as getInstance.
     */
    public static UserInfoRenderTask with(Context context) {
        return SingletonHolder.sInstance;
    }

    private UserInfoRenderTask() {
    }

    /**
     * Fire-and-forget entry for a User. It compares the view's plain (unkeyed) tag, not the avatar
     * tag, and returns an empty Disposable on a match. Otherwise it subscribes to the checked
     * pipeline, ignores the emitted value and prints any error. The returned Disposable lets a
     * caller cancel a pending lookup when the view is rebound.
     */
    public Disposable render(User user, ImageView imageView) {
        if (user.equals(imageView.getTag())) {
            return Disposables.empty();
        }
        return renderUserInfo(user, imageView).subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
    }

    public Maybe<UserInfo> renderUserInfo(final User user, final ImageView imageView) {
        return renderUserInfo(user, imageView, true);
    }

    /**
     * When check is true and the avatar tag already holds an equal User, nothing is redrawn and an
     * empty Maybe is returned. With check false the view is always reset and reloaded. The default
     * image and the tag are set right away, when the method is called, not when the Maybe is
     * subscribed.
     */
    public Maybe<UserInfo> renderUserInfo(final User user, final ImageView imageView, boolean check) {
        Object old = imageView.getTag(R.id.et_id_tag_avatar);
        if (check && user.equals(old)) {
            return Maybe.empty();
        }
        // Showing the default first keeps a reused view from displaying the previous user's avatar
        // while the lookup runs.
        imageView.setImageResource(getUserDefaultDrawle(user.isSystemUser()));
        // This tag is the ownership marker that the filter below and the other render paths read
        // or clear.
        imageView.setTag(R.id.et_id_tag_avatar, user);

        return WeaverIMClient.getUserInfoProvider().getUserInfo(user)
                .onErrorReturn(new Function<Throwable, UserInfo>() {
                    @Override
                    public UserInfo apply(Throwable throwable) throws Exception {
                        // A failed lookup becomes a UserInfo built from the user and its uid with
                        // a null third argument, so the chain still emits a value instead of
                        // ending in an error.
                        return new UserInfo(user, user.getUid(), null);
                    }
                })
                .compose(RxThreadUtils.singleToMain())
                .filter(new Predicate<UserInfo>() { //先判断userinfo是否与现在要显示的userinfo为一个，是则显示，否则不显示。
                    @Override
                    public boolean test(UserInfo userInfo) throws Exception {
                        // If another render call retagged the view, or a helper or other-team
                        // target cleared the tag to null, the result is dropped and the newer
                        // content stays.
                        Object tag = imageView.getTag(R.id.et_id_tag_avatar);
                        return tag != null && tag.equals(userInfo);
                    }
                })
                .map(new Function<UserInfo, UserInfo>() {
                    @Override
                    public UserInfo apply(UserInfo userInfo) throws Exception {
                        // Chooses the drawable from the original User's system flag but from the
                        // loaded info's robot flag.
                        render(userInfo, imageView, user.isSystemUser(), userInfo.isRobot());
                        return userInfo;
                    }
                });
    }

    /**
     * Delegates with the avatar info of the loaded user. It makes no staleness check, so the
     * caller must already know the view still belongs to this user.
     */
    public void render(UserInfo userInfo, ImageView imageView, boolean isSystemUser, boolean isRobot) {
        render(userInfo.getAvatarInfo(), imageView, isSystemUser, isRobot);
    }


    /**
     * A variant that guards with the plain view tag set to the uid instead of the keyed avatar
     * tag. Only system users get the fixed resource when there is no avatar URL; robots without a
     * URL fall through to a generated avatar.
     */
    public void renderUserIcon(UserInfo userInfo, ImageView imageView, boolean isSystemUser, boolean isRobot) {
        AvatarInfo avatarInfo = userInfo.getAvatarInfo();
        if (avatarInfo != null) {
            imageView.setImageResource(getUserDefaultDrawle(isSystemUser,isRobot));
            // Writing the uid here marks this call as the view's current owner; a later call for
            // another uid overwrites it, and the callbacks below compare against it.
            imageView.setTag(userInfo.getUid());
            if (avatarInfo.avatar == null) {
                if (isSystemUser) {
                    imageView.setImageResource(getUserDefaultDrawle(isSystemUser,isRobot));
                } else {
                    int color = avatarInfo.color;
                    //生成一个默认头像
                    if (color == 0) {
                        // A color of 0 means none was supplied, so the theme's primary color is
                        // used instead.
                        color = ImThemeUtils.getPrimaryColor(imageView.getContext());
                    }

                    Drawable drawable = new BitmapDrawable(imageView.getContext().getResources(), getDefaultAvatar(avatarInfo.name, color));
                    // This runs synchronously right after the tag was set, so the check passes
                    // unless the tag was changed on this same thread in between.
                    if (Objects.equals(userInfo.getUid(), imageView.getTag())) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            } else {
                ImgDisplayUtils.getInstance().display(imageView.getContext(), imageView, ImgDisplayUtils.map()
                                .load(avatarInfo.avatar)
                                .fallback(getUserDefaultDrawle(isSystemUser,isRobot)).placeholder(getUserDefaultDrawle(isSystemUser,isRobot)).error(getUserDefaultDrawle(isSystemUser,isRobot)).optionalCircleCrop()
                                .build()
                        , new SimpleTarget<Bitmap>(500,500) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (Objects.equals(userInfo.getUid(), imageView.getTag())) {
                                    imageView.setImageBitmap(resource);
                                    // Clearing the tag after a successful set means a repeat
                                    // render with the same uid goes through the whole load again.
                                    imageView.setTag(null);
                                }
                            }
                        });
            }
        } else {
            imageView.setImageResource(getUserDefaultDrawle(isSystemUser,isRobot));
        }
    }

    /**
     * Chooses the avatar synchronously with no ownership check. A null AvatarInfo gives the
     * default resource. A null URL gives the fixed resource for system users and robots, and a
     * generated bitmap for everyone else. Any URL goes to the image loader, with the default
     * drawable as fallback, placeholder and error image.
     */
    public void render(AvatarInfo avatarInfo, ImageView imageView, boolean isSystemUser, boolean isRobot) {
        if (avatarInfo != null) {
            if (avatarInfo.avatar == null) {
                if (isSystemUser || isRobot) {
                    imageView.setImageResource(getUserDefaultDrawle(isSystemUser,isRobot));
                } else {
                    int color = avatarInfo.color;
                    //生成一个默认头像
                    if (color == 0) {
                        color = ImThemeUtils.getPrimaryColor(imageView.getContext());
                    }

                    // The generated bitmap is built on the calling thread each time; no cache is
                    // kept here.
                    Drawable drawable = new BitmapDrawable(imageView.getContext().getResources(), getDefaultAvatar(avatarInfo.name, color));
                    imageView.setImageDrawable(drawable);
                }
            } else {
                ImgDisplayUtils.getInstance().display(imageView.getContext(), imageView, ImgDisplayUtils.map()
                                .load(avatarInfo.avatar)
                                .fallback(getUserDefaultDrawle(isSystemUser,isRobot)).placeholder(getUserDefaultDrawle(isSystemUser,isRobot)).error(getUserDefaultDrawle(isSystemUser,isRobot)).optionalCircleCrop()
                                .build()
                );
            }
        } else {
            imageView.setImageResource(getUserDefaultDrawle(isSystemUser,isRobot));
        }
    }

    public int getUserDefaultDrawle(boolean isSystemUser) {
        return getUserDefaultDrawle(isSystemUser,false);
    }
    /**
     * The system flag takes priority: (true, true) gives the entity drawable, (false, true) the
     * robot drawable, and (false, false) the plain default avatar.
     */
    public int getUserDefaultDrawle(boolean isSystemUser, boolean isRobot) {
        if (isSystemUser) {
            return R.drawable.et_ic_default_entity;
        } else if (isRobot) {
            return R.drawable.et_im_robot_default;
        } else {
            return R.drawable.et_ic_default_avatar;
        }
    }

    /**
     * Loads a message or file image rather than an avatar. A null or empty URL shows the failure
     * image at once. Otherwise the key is turned into an origin URL by the file URL generator,
     * with null as the second argument, and loaded without circle cropping.
     */
    public void render(String imgUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(imgUrl)) {
            GlideApp.with(
                            imageView.getContext())
                    .load(WeaverIMClient
                            .getFileUrlGenerator()
                            .getImageOriginUrl(imgUrl, null))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fallback(R.drawable.et_ic_failure_image)
                    .placeholder(R.drawable.et_ic_failure_image)
                    .error(R.drawable.et_ic_failure_image)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.et_ic_failure_image);
        }
    }

    /**
     * 生成默认头像
     */
    private Bitmap getDefaultAvatar(String name, int color) {
        // Delegates to the generator registered on WeaverIM, which receives the display name and
        // the resolved color.
        return WeaverIM.getPersonalAvatarGenerator().generate(name, color);
    }

    /**
     * Dispatches on conversation type. Private, secret-private and system targets become a User
     * and go through render(User, ImageView). Group targets go through render(Group, ImageView).
     * Helper and other-team targets get fixed images and have the avatar tag cleared, so any
     * pending user or group load for the view is dropped when it arrives. Other-team and any
     * unlisted type return null rather than a Disposable, so callers must check for null before
     * disposing.
     */
    public Disposable render(ChatTarget chatTarget, ImageView imageView) {
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.SYSTEM) {
            User user;
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                user = new User(chatTarget.getCid(), chatTarget.getUid());
            } else {
                // System conversations are modelled as a User whose second argument is the system
                // group id turned into a string, and whose third argument is the SYSTEM type
                // value, so isSystemUser later selects the entity drawable.
                user = new User("212121", chatTarget.getSysGroupId() + "", ConversationType.SYSTEM.getValue());
            }

            return render(user, imageView);
        } else if (chatTarget.getConversationType() == ConversationType.HELPER) {
            // Clearing the tag makes the filter in renderUserInfo and the check in render(Group)
            // reject late results for this view.
            imageView.setTag(R.id.et_id_tag_avatar, null);
            GlideApp.with(imageView.getContext())
                    .load(R.drawable.et_icon_helper)
                    .optionalCircleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(placeholder(chatTarget))
                    .error(error(chatTarget))
                    .into(imageView);
            return Disposables.empty();
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            return render(new Group(chatTarget.getGroupId(), chatTarget.getGroupType()), imageView);
        } else if (chatTarget.getConversationType() == ConversationType.OTHER_TEAM) {
            imageView.setTag(R.id.et_id_tag_avatar, null);
            imageView.setImageResource(R.drawable.et_ic_default_otherteam);
        }
        return null;
    }

    /**
     * Like render(ChatTarget), but ownership is checked with a prevent-reuse code instead of the
     * avatar tag. The caller must store the same code under tag_prevent_reuse on the view. Each
     * asynchronous write then goes through isOriginalImageView, so a reused view is left alone.
     * This method subscribes by itself and never touches the avatar tag.
     */
    public Disposable renderPreventReuse(ChatTarget chatTarget, ImageView imageView, String preventReuseCode) {

        if (chatTarget.getConversationType() == ConversationType.PRIVATE
                || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE
                || chatTarget.getConversationType() == ConversationType.SYSTEM) {

            User user;
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                user = new User(chatTarget.getCid(), chatTarget.getUid());
            } else {
                user = new User("212121", chatTarget.getSysGroupId() + "", ConversationType.SYSTEM.getValue());
            }
            // Unlike renderUserInfo, there is no early return for an already-shown user; the
            // default is set and the lookup always runs.
            imageView.setImageResource(getUserDefaultDrawle(user.isSystemUser()));
            return WeaverIMClient.getUserInfoProvider().getUserInfo(user)
                    .onErrorReturn(new Function<Throwable, UserInfo>() {
                        @Override
                        public UserInfo apply(Throwable throwable) throws Exception {
                            return new UserInfo(user, user.getUid(), null);
                        }
                    })
                    .compose(RxThreadUtils.singleToMain()).map(new Function<UserInfo, UserInfo>() {
                        @Override
                        public UserInfo apply(UserInfo userInfo) throws Exception {
                            // If the view now carries a different code, the info is still passed
                            // through, but the view is not changed.
                            if (imageView == null || !isOriginalImageView(imageView, preventReuseCode)) {
                                return userInfo;
                            }
                            AvatarInfo avatarInfo = userInfo.getAvatarInfo();
                            boolean isSystemUser = user.isSystemUser();
                            if (avatarInfo != null) {
                                if (avatarInfo.avatar == null) {
                                    if (isSystemUser) {
                                        // Only the system flag is passed here, so robots without
                                        // an avatar URL get a generated avatar in this path.
                                        imageView.setImageResource(getUserDefaultDrawle(isSystemUser));
                                    } else {
                                        int color = avatarInfo.color;
                                        //生成一个默认头像
                                        if (color == 0) {
                                            color = ImThemeUtils.getPrimaryColor(imageView.getContext());
                                        }

                                        Drawable drawable = new BitmapDrawable(imageView.getContext().getResources(), getDefaultAvatar(avatarInfo.name, color));
                                        imageView.setImageDrawable(drawable);
                                    }
                                } else {
                                    ImgDisplayUtils.getInstance().display(imageView.getContext(), imageView,
                                            ImgDisplayUtils.map().load(avatarInfo.avatar).
                                                    fallback(getUserDefaultDrawle(isSystemUser)).
                                                    placeholder(getUserDefaultDrawle(isSystemUser)).
                                                    error(getUserDefaultDrawle(isSystemUser)).
                                                    optionalCircleCrop().
                                                    build(), new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    if (imageView != null && isOriginalImageView(imageView, preventReuseCode)) {
                                                        imageView.setImageBitmap(resource);
                                                    }
                                                }

                                                @Override
                                                public void onLoadStarted(Drawable placeholder) {
                                                    if (imageView != null && isOriginalImageView(imageView, preventReuseCode)) {
                                                        imageView.setImageDrawable(placeholder);
                                                    }
                                                }

                                                @Override
                                                public void onLoadFailed(Drawable errorDrawable) {
                                                    if (imageView != null && isOriginalImageView(imageView, preventReuseCode)) {
                                                        imageView.setImageDrawable(errorDrawable);
                                                    }
                                                }
                                            });
                                }
                            } else {
                                imageView.setImageResource(getUserDefaultDrawle(isSystemUser));
                            }
                            return userInfo;
                        }
                    }).subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);

        } else if (chatTarget.getConversationType() == ConversationType.HELPER) {

            // The helper icon is a local drawable, but it still goes through a custom target so
            // the ownership check can guard each stage of the load.
            GlideApp.with(imageView.getContext())
                    .load(R.drawable.et_icon_helper)
                    .optionalCircleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(placeholder(chatTarget))
                    .error(error(chatTarget))
                    .into(new SimpleTarget<Drawable>(){

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (imageView != null && isOriginalImageView(imageView, preventReuseCode)){
                                imageView.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            if (imageView != null && isOriginalImageView(imageView, preventReuseCode)){
                                imageView.setImageDrawable(placeholder);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (imageView != null && isOriginalImageView(imageView, preventReuseCode)){
                                imageView.setImageDrawable(errorDrawable);
                            }
                        }
                    });
            return Disposables.empty();
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            Group group = new Group(chatTarget.getGroupId(), chatTarget.getGroupType());
            // The default group avatar appears at once, whatever the cache returns.
            imageView.setImageResource(R.drawable.et_ic_default_group_avatar);

            String url = null;
            GroupInfo groupInfo = AppCache.getCachedGroup(group.getGroup_id());
            // On a cache miss the group is fetched on the io scheduler and drawn on the main
            // thread, and that subscription's Disposable is returned. On a cache hit the load
            // starts right away and an empty Disposable is returned.
            if (null == groupInfo) {
                return WeaverIMClient.getInstance().getGroupInfo(group.getGroup_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo info) throws Exception {
                                if (imageView == null || !isOriginalImageView(imageView, preventReuseCode)){
                                    return;
                                }
                                String url = null;
                                // Without avatar data the URL stays null; it is still passed
                                // through addParams with the group's system-id parameter, and the
                                // loader shows the default group image as placeholder or error.
                                if (info != null && info.avatar != null) {
                                    url = info.avatar.toString();
                                }

                                ImgDisplayUtils.getInstance().display(imageView.getContext(), imageView, ImgDisplayUtils.map()
                                                .load(NewAPIConst.addParams(url, WeaverIMClient.getGroupSysIdParam(info.mask)))
                                                .placeholder(R.drawable.et_ic_default_group_avatar)
                                                .error(R.drawable.et_ic_default_group_avatar)
                                                .optionalCircleCrop()
                                                .build(),
                                        new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                if (imageView == null || !isOriginalImageView(imageView, preventReuseCode)){
                                                    return;
                                                }
                                                imageView.setImageBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadStarted(Drawable placeholder) {
                                                if (imageView == null || !isOriginalImageView(imageView, preventReuseCode)){
                                                    return;
                                                }
                                                imageView.setImageDrawable(placeholder);
                                            }

                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {
                                                if (imageView == null || !isOriginalImageView(imageView, preventReuseCode)){
                                                    return;
                                                }
                                                imageView.setImageDrawable(errorDrawable);
                                            }
                                        });
                            }
                        }, Throwable::printStackTrace);
            }
            // Reached only on a cache hit, because the miss branch has already returned.
            if (null != groupInfo && groupInfo.avatar != null) {
                url = groupInfo.avatar.toString();
            }
            ImgDisplayUtils.getInstance().display(imageView.getContext(), imageView, ImgDisplayUtils.map()
                            .load(NewAPIConst.addParams(url, WeaverIMClient.getGroupSysIdParam(groupInfo.mask)))
                            .placeholder(R.drawable.et_ic_default_group_avatar)
                            .error(R.drawable.et_ic_default_group_avatar)
                            .optionalCircleCrop()
                            .build(),
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (imageView == null || !isOriginalImageView(imageView, preventReuseCode)){
                                return;
                            }
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            if (imageView == null || !isOriginalImageView(imageView, preventReuseCode)){
                                return;
                            }
                            imageView.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (imageView == null || !isOriginalImageView(imageView, preventReuseCode)){
                                return;
                            }
                            imageView.setImageDrawable(errorDrawable);
                        }
                    });
            return Disposables.empty();

        } else if (chatTarget.getConversationType() == ConversationType.OTHER_TEAM) {
            imageView.setImageResource(R.drawable.et_ic_default_otherteam);
        }
        return null;
    }

    /**
     * Returns false only when the view is not null, the code is not empty, and the view's
     * tag_prevent_reuse differs from the code. Example: code "a" with tag "b", or with no tag at
     * all, gives false; an empty code always gives true. If the tag is not a String, the cast
     * throws, the exception is printed and the result is true.
     */
    public static boolean isOriginalImageView(ImageView imageView, String preventReuseCode) {
        try {
            if (imageView != null && !TextUtils.isEmpty(preventReuseCode) && !TextUtils.equals(preventReuseCode, (String) imageView.getTag(R.id.tag_prevent_reuse))) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets the default group avatar and stores the group in the avatar tag. A cached group is
     * drawn at once. Otherwise the fetched info is drawn only if the tag still equals this group,
     * so a view rebound to another target keeps its new avatar. The fetch's Disposable is returned
     * only on a cache miss.
     */
    public Disposable render(Group group, ImageView imageView) {
        imageView.setImageResource(R.drawable.et_ic_default_group_avatar);
        imageView.setTag(R.id.et_id_tag_avatar, group);

        GroupInfo groupInfo = AppCache.getCachedGroup(group.getGroup_id());
        if (null == groupInfo) {
            return WeaverIMClient.getInstance().getGroupInfo(group.getGroup_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo info) throws Exception {
                            Object tag = imageView.getTag(R.id.et_id_tag_avatar);
                            if (tag != null && tag.equals(group)) {
                                // The qualified call selects the GroupInfo overload on the outer
                                // instance rather than anything on the anonymous consumer.
                                UserInfoRenderTask.this.render(info, imageView);
                            }
                        }
                    }, Throwable::printStackTrace);
        } else {
            render(groupInfo, imageView);
        }
        return Disposables.empty();
    }

    /**
     * Starts a circle-cropped load of the group avatar URL, with the group's system-id parameter
     * added by addParams. If building the request throws, including when info is null and its mask
     * is read, the default group avatar is set instead.
     */
    public void render(GroupInfo info, ImageView imageView) {
        try {
            String url = null;
            if (info != null && info.avatar != null) {
                url = info.avatar.toString();
            }

            ImgDisplayUtils.getInstance().display(imageView.getContext(), imageView, ImgDisplayUtils.map()
                            .load(NewAPIConst.addParams(url, WeaverIMClient.getGroupSysIdParam(info.mask)))
                            .placeholder(R.drawable.et_ic_default_group_avatar)
                            .error(R.drawable.et_ic_default_group_avatar)
                            .optionalCircleCrop()
                            .build()
            );
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.et_ic_default_group_avatar);
        }

    }

    /**
     * A null target gives the plain default avatar; otherwise the target supplies its own
     * placeholder resource.
     */
    public static int placeholder(ChatTarget chatTarget) {
        if (chatTarget != null) {
            return chatTarget.getPlaceholder();
        }
        return R.drawable.et_ic_default_avatar;
    }

    /**
     * Uses the same drawable as the placeholder, so a failed load looks the same as a pending one.
     */
    public static int error(ChatTarget chatTarget) {
        return placeholder(chatTarget);
    }

    /**
     * Resolves user info without touching any view. A lookup error becomes the same fallback
     * UserInfo as in the view-based path, and the final map passes each value through unchanged.
     */
    public Single<UserInfo> renderUserInfo(final User user) {
        return WeaverIMClient.getUserInfoProvider().getUserInfo(user)
                .onErrorReturn(new Function<Throwable, UserInfo>() {
                    @Override
                    public UserInfo apply(Throwable throwable) throws Exception {
                        return new UserInfo(user, user.getUid(), null);
                    }
                })
                .compose(RxThreadUtils.singleToMain()).map(new Function<UserInfo, UserInfo>() {
                    @Override
                    public UserInfo apply(UserInfo userInfo) throws Exception {
                        return userInfo;
                    }
                });
    }

    /**
     * The JVM initializes this holder class only on its first use, in getInstance or with, and
     * class initialization runs once, so exactly one instance is created.
     */
    private static class SingletonHolder {
        private static final UserInfoRenderTask sInstance = new UserInfoRenderTask();
    }
}
