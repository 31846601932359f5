/*
 * Shows the drawer of the main page as a RecyclerView with one row for each entry of
 * R.array.drawer_titles, paired by index with DRAWER_ICONS. A tap on a row closes the drawer and
 * then calls a MainActivity action chosen by row position. The host must call setContext and
 * setMainActivityPointer, then setUp, before any row is tapped, because onItemTapped uses the
 * context, mainActivity, drawerLayout and containerView that only those calls fill in.
 */
package com.privilin.ocnr;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer of the main page: the compound list, a random card, help and feedback.
 */
public class NavDrawer extends Fragment {

    // One icon for each entry of R.array.drawer_titles, in the same order
    private static final int[] DRAWER_ICONS = {R.drawable.ic_drawer_list,
            R.drawable.ic_drawer_random, R.drawable.ic_drawer_help, R.drawable.ic_drawer_feedback};

    /**
     * Used only to build the intent that opens Feedback.
     */
    private Context context;
    private MainActivity mainActivity;
    private DrawerLayout drawerLayout;
    /**
     * The drawer's own view, found by setUp and passed to closeDrawer.
     */
    private View containerView;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMainActivityPointer(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView drawerList = (RecyclerView) inflater.inflate(R.layout.fragment_nav_drawer,
                container, false);
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<RecyclerViewItems> items = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.drawer_titles);
        // Each title takes the icon at the same index, so drawer_titles must not have more entries
        // than DRAWER_ICONS, or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            RecyclerViewItems item = new RecyclerViewItems();
            item.iconId = DRAWER_ICONS[i];
            item.title = titles[i];
            items.add(item);
        }
        drawerList.setAdapter(new DrawerAdapter(items));
        return drawerList;
    }

    // Ties the toolbar's drawer button to the drawer layout
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Looked up through the activity, so setUp must run after the activity's layout is set.
        containerView = mainActivity.findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(mainActivity, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close);
        // As a listener, the toggle animates the toolbar button while the drawer slides. syncState
        // then makes the button match the drawer's current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * The drawer is closed before the action runs. Positions 0 to 2 call list, random and help in
     * the order of drawer_titles, and every other position opens the Feedback form. Reordering the
     * titles changes what each row does.
     */
    private void onItemTapped(int position, View view) {
        drawerLayout.closeDrawer(containerView);
        switch (position) {
            case 0:
                mainActivity.formulaListPage(view);
                break;
            case 1:
                mainActivity.randomCompound(view);
                break;
            case 2:
                mainActivity.displayHelp(view);
                break;
            default:
                mainActivity.startActivity(new Intent(context, Feedback.class));
        }
    }

    class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.RowHolder> {
        /**
         * The list passed in is kept as it is and not copied.
         */
        private final List<RecyclerViewItems> items;

        DrawerAdapter(List<RecyclerViewItems> items) {
            this.items = items;
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_drawer_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final RowHolder holder, int position) {
            holder.icon.setImageResource(items.get(position).iconId);
            holder.title.setText(items.get(position).title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not when it is bound, so it
                    // stays correct if rows move after binding.
                    onItemTapped(holder.getAdapterPosition(), v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class RowHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView title;

            RowHolder(View row) {
                super(row);
                icon = (ImageView) row.findViewById(R.id.drawerIcon);
                title = (TextView) row.findViewById(R.id.drawerTitle);
            }
        }
    }
}
