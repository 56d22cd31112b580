/*
 * Runs Robolectric checks on the free apps grid in MainActivity and on SeeAllActivity, comparing
 * what the grids show and open with the list_site_name and list_site_link arrays. freeAppGrid
 * starts the main screen through TestApps, taps the grid tab and waits before reading the
 * RecyclerView. TestApps.browserUrl supplies the last link opened for the click checks.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.activity.MainActivity;
import com.beltetec.allinone.messageallinone.activity.SeeAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The free apps grid and the see-all screen. */
@RunWith(RobolectricTestRunner.class)
public class FreeAppTest {
    private final String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.list_site_name);
    private final String[] links = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.list_site_link);

    private RecyclerView freeAppGrid() {
        MainActivity main = TestApps.startMain();
        main.findViewById(R.id.main_layout_grid).performClick();
        TestApps.idle(400);
        return (RecyclerView) main.findViewById(R.id.home_main_rv_no_install);
    }

    private View item(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for positions not laid out, so the tests
        // only read early positions.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(RecyclerView grid, int position) {
        return ((TextView) item(grid, position).findViewById(R.id.no_install_tv_name)).getText().toString();
    }

    @Test
    public void freeAppsStartWithAppLockAndOpenLinksInTheBrowser() {
        RecyclerView grid = freeAppGrid();
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The count equals the array length: App Lock at 0 plus ListSite's entries from index 1
        // onward.
        assertEquals(names.length, grid.getAdapter().getItemCount());
        assertEquals("App Lock", name(grid, 0));
        // After App Lock the grid keeps array order, so position 2 shows names[2].
        assertEquals(names[2], name(grid, 2));

        item(grid, 0).performClick();
        // App Lock's grid position and array index agree, so it opens links[0].
        assertEquals(links[0], TestApps.browserUrl());
        item(grid, 2).performClick();
        assertEquals(links[2], TestApps.browserUrl());
    }

    @Test
    public void appLockIsLeftOutOnceInstalled() {
        // With this package installed, the App Lock entry is dropped, so the count falls by one
        // and position 0 shows names[1].
        TestApps.install("com.protect.applock");
        RecyclerView grid = freeAppGrid();
        assertEquals(names.length - 1, grid.getAdapter().getItemCount());
        assertEquals(names[1], name(grid, 0));
    }

    @Test
    public void seeAllShowsTheSitesInThreeColumnsWithABanner() {
        SeeAllActivity seeAll = Robolectric.buildActivity(SeeAllActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) seeAll.findViewById(R.id.viewall_rec);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // SeeAllActivity lists only ListSite's entries, so adapter position 0 is array index 1 and
        // its click opens links[1].
        assertEquals(names.length - 1, grid.getAdapter().getItemCount());
        item(grid, 0).performClick();
        assertEquals(links[1], TestApps.browserUrl());
        // Exactly one child in adsLayout, the banner.
        assertEquals(1, ((android.view.ViewGroup) seeAll.findViewById(R.id.adsLayout)).getChildCount());
    }
}
