/*
 * Builds one radio button per MapType the server's map setting allows and preselects the one
 * stored under KEY_MAP_TYPE, with amap when nothing is stored. switchableMaps turns the server's
 * MapVo names into MapType values through toMapType, keeping server order and dropping unknown
 * names and duplicates, and falls back to every MapType when none remain. Checking a button writes
 * the choice to both cache keys, clears KEY_HAS_NEVER_CHANGE_MAP and switches MapKit at once.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.model.GetMapSettingVo;
import com.zalmevel.app.businesskit.model.MapVo;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.maplocation.MapKit;
import com.zalmevel.maplocation.MapType;

import java.util.ArrayList;
import java.util.List;

/**
 * The map the app uses (settings row "switch map", TYPE_SWITCH_MAP): one choice per map the
 * server lets the user switch to (all maps when it names none). The choice is stored as
 * KEY_MAP_TYPE, kept as the user's own (KEY_LAST_MAP_DATA) and used at once.
 */
public class SwitchMapFragment extends PBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_choice_list;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle("地图切换");
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });
        RadioGroup group = view.findViewById(R.id.main_choice_group);
        // If the stored map is not among the listed ones, no button is checked.
        String current = AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name());
        for (MapType map : switchableMaps()) {
            RadioButton button = new RadioButton(mContext);
            // RadioGroup tracks its checked button by view id, and the listener finds it by that
            // id, so each button needs a unique one.
            button.setId(View.generateViewId());
            button.setTag(map);
            button.setText(mapName(map));
            group.addView(button);
            if (map.name().equals(current)) {
                button.setChecked(true);
            }
        }
        // Set after the preselection, so opening the page writes nothing to the cache.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View checked = radioGroup.findViewById(checkedId);
                if (checked != null && checked.getTag() instanceof MapType) {
                    MapType map = (MapType) checked.getTag();
                    AppCacheUtils.putString("KEY_MAP_TYPE", map.name());
                    AppCacheUtils.putString("KEY_LAST_MAP_DATA", map.name());
                    // Records that the map has been changed at least once.
                    AppCacheUtils.putBoolean("KEY_HAS_NEVER_CHANGE_MAP", false);
                    MapKit.setMapType(map);
                }
            }
        });
    }

    private static List<MapType> switchableMaps() {
        List<MapType> maps = new ArrayList<>();
        GetMapSettingVo setting = CommonRequestHelper.getHelper().getMapSettingVoData();
        if (setting != null && setting.getSwitchableMaps() != null) {
            for (MapVo vo : setting.getSwitchableMaps()) {
                // Null entries and unknown names both become null and are skipped below.
                MapType map = vo == null ? null : toMapType(vo.getMapType());
                // Duplicates are dropped and first appearance decides the order: server names
                // gaode, baidu, gaode, other give [amap, bdmap].
                if (map != null && !maps.contains(map)) {
                    maps.add(map);
                }
            }
        }
        // Used when the setting is missing, has no list, or names no known map: then every MapType
        // is offered, in enum order.
        if (maps.isEmpty()) {
            for (MapType map : MapType.values()) {
                maps.add(map);
            }
        }
        return maps;
    }

    /** The server's map names (gaode, baidu, tencent, google). */
    private static MapType toMapType(String serverName) {
        if ("gaode".equals(serverName)) {
            return MapType.amap;
        } else if ("baidu".equals(serverName)) {
            return MapType.bdmap;
        } else if ("tencent".equals(serverName)) {
            return MapType.txmap;
        } else if ("google".equals(serverName)) {
            return MapType.googlemap;
        }
        // An unknown or null name gives null, since the equals calls are made on the literals.
        return null;
    }

    private static String mapName(MapType map) {
        switch (map) {
            case bdmap:
                return "百度地图";
            case txmap:
                return "腾讯地图";
            case googlemap:
                return "Google Maps";
            // default names amap and any other MapType value.
            default:
                return "高德地图";
        }
    }
}
