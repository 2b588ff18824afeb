/*
 * Static helpers wrap single server calls for favouriting, liking, daily sign-in and login. Each
 * builds a parameter map, usually starting with the user id stored in the app preferences, sends
 * it through a NetClient with an anonymous NetCallBack, and on reply updates the views passed in.
 * Every callback, success or failure, calls showContent on the supplied StatefulLayout, and
 * failures toast the server's message. The favourite pair and the like pair mirror each other,
 * differing only in endpoint, icon and tag value, so a change to one usually needs the same change
 * to its twin.
 */
package com.zalnolin.yinyuehui.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.activity.HomeActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.util.HashMap;
import java.util.Map;

public class InterfaceUtil {

    //取消收藏
    public static void collectCancle(final StatefulLayout stateful, String objId, final int type, final View view, boolean isDialog) {
        // Removes a favourite. type picks both the value sent and how the view is restored on
        // success, and -1 is a special case.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("objId", objId);
        map.put("type", type);
        // The second put replaces the first, so type -1 goes out as 1. For example, type -1 sends
        // type=1 while the callback still sees -1 and picks the heart icon.
        if (-1 == type) {
            map.put("type", 1);
        }
        new NetClient<Void>(ApiUrls.otherApiUrl).sendReq("collect/cancel", Void.class, map,
                new NetCallBack<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, String msg) {
                        // For type -1 only the icon changes, with no toast.
                        if (-1 != type) {
                            ToastUtils.show(StringUtil.getValue(msg));
                        }
                        stateful.showContent();
                        // Type 1 accepts an ImageView or a TextView and leaves any other view
                        // unchanged. Types 2, 3, 4 and -1 cast to ImageView without a check, so
                        // callers must pass one. ImageView tags hold the drawable id for types 1
                        // to 3, but 0 or 1 for types 4 and -1.
                        if (1 == type) {
                            if (view instanceof ImageView) {
                                ((ImageView) view).setImageResource(R.mipmap.icon_star_list);
                                ((ImageView) view).setTag(R.mipmap.icon_star_list);
                            } else if (view instanceof TextView) {
                                ((TextView) view).setText("收藏");
                                ((TextView) view).setTag(0);
                                // Bounds must be set because setCompoundDrawables draws with the
                                // bounds as given. The icon goes in the top slot, above the text,
                                // unlike setIcon, which uses the left slot.
                                Drawable icon = MusicApp.getInstance().getResources().getDrawable(R.mipmap.icon_star_list);
                                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                ((TextView) view).setCompoundDrawables(null, icon, null, null);
                            }
                        } else if (3 == type || 2 == type) {
                            ((ImageView) view).setImageResource(R.mipmap.icon_star_list);
                            ((ImageView) view).setTag(R.mipmap.icon_star_list);
                        } else if (4 == type) {
                            ((ImageView) view).setImageResource(R.mipmap.icon_star_list);
                            ((ImageView) view).setTag(0);
                        } else if (-1 == type) {
                            ((ImageView) view).setImageResource(R.mipmap.icon_heart);
                            ((ImageView) view).setTag(0);
                        }
                    }

                    @Override
                    public void onFailure(BaseResBody model) {
                        // Content is restored first so the layout leaves its loading state even
                        // when the request fails.
                        stateful.showContent();
                        ToastUtils.show(StringUtil.getValue(model.getMsg()));
                    }
                }, stateful, isDialog);
    }

    //收藏
    public static void collectCreate(final StatefulLayout stateful, String objId, final int type, final View view, boolean isDialog) {
        // Mirrors collectCancle against collect/create, with the same type handling but active
        // icons and tag 1 where cancel uses the plain star and 0.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("objId", objId);
        map.put("type", type);
        if (-1 == type) {
            map.put("type", 1);
        }
        new NetClient<Void>(ApiUrls.otherApiUrl).sendReq("collect/create", Void.class, map,
                new NetCallBack<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, String msg) {
                        if (-1 != type) {
                            ToastUtils.show(StringUtil.getValue(msg));
                        }
                        stateful.showContent();
                        // On a TextView, the label, tag 1 and top icon are switched to the
                        // favourited state, the exact reverse of what collectCancle sets.
                        if (1 == type) {
                            if (view instanceof ImageView) {
                                ((ImageView) view).setImageResource(R.mipmap.icon_sc_active);
                                ((ImageView) view).setTag(R.mipmap.icon_sc_active);
                            } else if (view instanceof TextView) {
                                ((TextView) view).setText("取消收藏");
                                ((TextView) view).setTag(1);
                                Drawable icon = MusicApp.getInstance().getResources().getDrawable(R.mipmap.icon_sc_active);
                                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                ((TextView) view).setCompoundDrawables(null, icon, null, null);
                            }
                        } else if (3 == type || 2 == type) {
                            ((ImageView) view).setImageResource(R.mipmap.icon_sc_active);
                            ((ImageView) view).setTag(R.mipmap.icon_sc_active);
                        } else if (4 == type) {
                            ((ImageView) view).setImageResource(R.mipmap.icon_sc_active);
                            ((ImageView) view).setTag(1);
                        } else if (-1 == type) {
                            ((ImageView) view).setImageResource(R.mipmap.icon_heart_red_active);
                            ((ImageView) view).setTag(1);
                        }
                    }

                    @Override
                    public void onFailure(BaseResBody model) {
                        stateful.showContent();
                        ToastUtils.show(StringUtil.getValue(model.getMsg()));
                    }
                }, stateful, isDialog);
    }

    //签到
    public static void signIn(final StatefulLayout stateful, final TextView yueDouView, final TextView signView) {
        // Daily sign-in for the stored user. The server replies with an integer that replaces the
        // text of yueDouView, and signView is relabelled as signed in.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));

        // The last sendReq argument is fixed to true here, whereas the favourite calls take it
        // from isDialog.
        new NetClient<Integer>(ApiUrls.userApiUrl).sendReq("signIn", Integer.class, map,
                new NetCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer model, String msg) {
                        ToastUtils.show(StringUtil.getValue(msg));
                        yueDouView.setText(StringUtil.getValue(model));
                        stateful.showContent();
                        signView.setText("已签到");
                    }

                    @Override
                    public void onFailure(BaseResBody model) {
                        stateful.showContent();
                        ToastUtils.show(StringUtil.getValue(model.getMsg()));
                    }
                }, stateful, true);
    }

    //登录
    public static void login(final Activity activity, final StatefulLayout stateful, final String phone, String password, final int index) {
        Map map = new HashMap();
        map.put("phone", phone);
        // The password is hashed together with the phone, phone first, so the plain password never
        // goes into the map. For example, phone 138 and password abc hash the string 138abc.
        map.put("password", MD5Utils.getMd5Value(phone + password));
        new NetClient<String>(ApiUrls.userApiUrl).sendReq("login", String.class, map,
                new NetCallBack<String>() {
                    @Override
                    public void onSuccess(String model, String msg) {
                        stateful.showContent();
                        // The reply string becomes the user id that every other helper here reads
                        // back from preferences, and the phone is stored alongside it.
                        MusicApp.getPreferences().putString(AppConfig.userIdKey, model);
                        MusicApp.getPreferences().putString(AppConfig.userPhoneKey, phone);
                        // Preferences are written before the login event is posted and
                        // HomeActivity is started, so anything that reacts to either already sees
                        // the new user id.
                        EventBusFatory.loginMsg(true);
                        Intent intent = new Intent(activity, HomeActivity.class);
                        // index is forwarded unchanged as the "index" extra. finish then removes
                        // the login screen from the back stack, so Back does not return to it.
                        intent.putExtra("index", index);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onFailure(BaseResBody model) {
                        stateful.showContent();
                        ToastUtils.show(StringUtil.getValue(model.getMsg()));
                    }
                }, stateful, true);
    }

    //取消点赞
    public static void cancel(String dyId, final TextView mView, final StatefulLayout stateful) {
        // Removes the user's like from dynamic dyId. The server returns the new like count, which
        // replaces mView's text.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("dyId", dyId);
        new NetClient<Integer>(ApiUrls.findApiUrl).sendReq("dynamic/clickAgree/cancel", Integer.class, map,
                new NetCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer agreeNum, String msg) {
                        stateful.showContent();
                        mView.setText(StringUtil.getValue(agreeNum));
                        // The plain hand icon and tag 0 mark the view as not liked. clickAgree
                        // sets the yellow icon and tag 1.
                        setIcon(mView, R.mipmap.icon_hand);
                        mView.setTag(0);
                    }

                    @Override
                    public void onFailure(BaseResBody model) {
                        stateful.showContent();
                        ToastUtils.show(StringUtil.getValue(model.getMsg()));
                    }
                }, stateful, true);
    }

    //点赞
    public static void clickAgree(String dyId, final TextView mView, final StatefulLayout stateful) {
        // Counterpart of cancel against dynamic/clickAgree. The returned count likewise replaces
        // the text.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("dyId", dyId);
        new NetClient<Integer>(ApiUrls.findApiUrl).sendReq("dynamic/clickAgree", Integer.class, map,
                new NetCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer agreeNum, String msg) {
                        stateful.showContent();
                        mView.setText(StringUtil.getValue(agreeNum));
                        setIcon(mView, R.mipmap.icon_hand_yeellow);
                        mView.setTag(1);
                    }

                    @Override
                    public void onFailure(BaseResBody model) {
                        stateful.showContent();
                        ToastUtils.show(StringUtil.getValue(model.getMsg()));
                    }
                }, stateful, true);
    }


    //给tv文字框左侧放图标
    public static void setIcon(View textView,int drawableId){
        // The view is cast to TextView without a check, and the drawable replaces all four
        // compound drawables, leaving only the left one. setBounds at minimum size is required for
        // setCompoundDrawables to show it.
        Drawable icon=MusicApp.getInstance().getResources().getDrawable(drawableId);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        ((TextView)textView).setCompoundDrawables(icon, null, null, null);
    }

}
