/*
 * Lists only the app module's environments and does not keep the choice past the process, whereas
 * the library's screen covers every module and saves the choice.
 */
package com.xiaomai.environmentswitcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xiaomai.environmentswitcher.bean.EnvironmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the environment switcher's screen (see EnvironmentSwitcher): lists the module's
 * environments, the current one marked; a tap switches to it and closes the screen.
 */
public class EnvironmentSwitchActivity extends Activity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, EnvironmentSwitchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<EnvironmentBean> environments = EnvironmentSwitcher.MODULE_APP.environments;
        List<String> rows = new ArrayList<>();
        for (EnvironmentBean env : environments) {
            rows.add((env == EnvironmentSwitcher.getCurrent() ? "✓ " : "") + env.alias + "  " + env.url);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            EnvironmentSwitcher.switchTo(environments.get(position));
            finish();
        });
        setContentView(list);
    }
}
