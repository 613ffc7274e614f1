/*
 * Click listener base that runs the subclass's onItemClick and then closes the drawer on its start
 * edge, so subclasses need not close it themselves.
 */
package com.mc.headphones.ui.helper;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public abstract class DrawerItemClickListener implements View.OnClickListener {

    public final DrawerLayout drawerLayout;

    public DrawerItemClickListener(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        onItemClick(view);

        drawerLayout.closeDrawer(Gravity.START);
    }

    public abstract void onItemClick(View view);

}
