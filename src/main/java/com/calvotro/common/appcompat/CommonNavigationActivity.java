/*
 * Base class for drawer screens. onCreate installs a frame layout and reads isNavigationEnabled
 * once. The overridden setContentView then places each subclass layout in the frame's content
 * area, and the home button and drawer items drive the drawer.
 */
package com.calvotro.common.appcompat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calvotro.common2.CommonAppCompatActivity;
import com.calvotro.design.views.CloverMaterialNavigationView;
import com.calvotro.design.views.NavigationViewInterface;

/**
 * An AppCompat activity whose content sits beside a navigation drawer: the drawer's footer opens
 * help, terms of service and privacy policy; a subclass switches its sections as the user picks
 * them. Without navigation the drawer stays locked and the home button closes the screen.
 */
public abstract class CommonNavigationActivity extends CommonAppCompatActivity
    implements NavigationViewInterface.NavigationItemSelectedListener {

  private DrawerLayout drawerLayout;
  private View progressBar;
  private boolean navigationEnabled;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must call super here, because the override below looks up navigation_content, which exists
    // only after this frame is inflated.
    super.setContentView(R.layout.common_navigation_activity);
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    progressBar = findViewById(R.id.navigation_progress);
    // Read once per creation, before listeners are set; the result also chooses the home behaviour
    // in onHomePressed.
    navigationEnabled = isNavigationEnabled(savedInstanceState);

    // The theme must supply an action bar, since getSupportActionBar is used directly.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    if (navigationEnabled) {
      ((CloverMaterialNavigationView) findViewById(R.id.navigation_view)).setNavigationItemSelectedListener(this);
      getSupportActionBar().setHomeAsUpIndicator(ScreenUtils.getActionBarHamburgerIcon(this));
    } else {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
  }

  /**
   * The subclass's layout goes in beside the drawer.
   */
  @Override
  public void setContentView(int layoutResID) {
    ViewGroup content = (ViewGroup) findViewById(R.id.navigation_content);
    // A second call replaces the earlier layout instead of stacking another; calls must come after
    // super.onCreate, because the container does not exist before then.
    content.removeAllViews();
    getLayoutInflater().inflate(layoutResID, content);
  }

  public boolean isNavigationEnabled(Bundle savedInstanceState) {
    return true;
  }

  public void showProgressBar() {
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgressBar() {
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected void onHomePressed() {
    // With navigation off, the drawer is locked closed, so home finishes the activity; otherwise
    // home toggles the drawer.
    if (!navigationEnabled) {
      finish();
    } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      drawerLayout.openDrawer(GravityCompat.START);
    }
  }

  @Override
  public void onNavigationItemSelected(int menuId) {
    // The drawer closes for every item, including ids this class ignores and leaves for a subclass
    // to act on.
    drawerLayout.closeDrawer(GravityCompat.START);
    if (menuId == R.id.menu_help) {
      startActivity(CommonWebViewActivity.createDefaultIntentHelp(this));
    } else if (menuId == R.id.menu_legal) {
      startActivity(CommonWebViewActivity.createDefaultIntentLegal(this));
    } else if (menuId == R.id.menu_privacy) {
      startActivity(CommonWebViewActivity.createDefaultIntentPrivacy(this));
    }
  }
}
