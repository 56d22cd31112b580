/*
 * Binds a list of installed-app entries to RecyclerView rows. Entries of the EntityInstallInfoAds
 * subtype get a BannerAdsWidget row, and the rest get a row showing name, icon, last open date,
 * open count and a lock toggle. getItemViewType picks the row kind, onCreateViewHolder builds the
 * view, and onBindViewHolder fills only normal rows and attaches two click handlers. Tapping a row
 * opens BeautyActivity for that package and saves a raised open count with the current time
 * through Constant.dbHelper. Tapping the lock restarts AppService and switches the entry's stored
 * state between 0 and 1, asking for usage access, and for a PIN when CheckPass returns false.
 */
package com.beltetec.allinone.messageallinone.adapter;

import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.activity.BeautyActivity;
import com.beltetec.allinone.messageallinone.activity.PinCodeActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfoAds;
import com.beltetec.allinone.messageallinone.service.AppService;
import com.beltetec.allinone.messageallinone.util.Constant;
import com.beltetec.allinone.messageallinone.view.BannerAdsWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ItemInstallAdapter extends RecyclerView.Adapter<ItemInstallAdapter.MyViewHolder> {
    private Context context;
    private List<EntityInstallInfo> pInfos;
    /**
     * Shared by every row. Each bind and each lock tap overwrites it, so it holds only the state
     * of the row handled last.
     */
    private int state = 0;
    private boolean setads = false;
    private AdView adView;
    /**
     * Ad rows are the entries that are EntityInstallInfoAds instances, as decided in
     * getItemViewType.
     */
    private final int TYPE_AD = 1;
    private final int TYPE_NORMAL = 0;

    public ItemInstallAdapter(List<EntityInstallInfo> pInfos, Context context) {
        this.pInfos = pInfos;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;

        if (viewType == TYPE_AD) {
            // Ad rows use a widget built in code instead of the item_install layout.
            BannerAdsWidget bannerAdsWidget = new BannerAdsWidget(parent.getContext());
            holder = new MyViewHolder(bannerAdsWidget);
        } else {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_install, parent, false);
            adView = new AdView(context);

            holder = new MyViewHolder(view);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Ad rows have nothing to bind, and the holder fields looked up for them are not used.
        if (getItemViewType(position) != TYPE_AD) {
            final EntityInstallInfo info = pInfos.get(position);
            // The entry's state is copied here only to choose the lock icon below.
            state = info.getState();
            holder.tvLastOpen.setText(info.getDateOpen());
            holder.tvTimeOpen.setText(info.getTimeOpen());
            holder.tvName.setText(info.getAppName());
            holder.ivLogo.setImageDrawable(info.getImage());
            // Holders are reused, so setting the listener on every bind replaces the one left from
            // the entry this holder showed before.
            holder.layoutTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // BeautyActivity receives type 0 and the package name as extras.
                    Intent it = new Intent(context, BeautyActivity.class);
                    it.putExtra("type", 0);
                    it.putExtra("package", info.getPackageName());
                    context.startActivity(it);
                    // Only the database record changes here. info and this row's text keep their
                    // old values.
                    UpdateDb(info);

                }
            });

            // 0 shows the unlocked icon, and any other value shows the locked one.
            if (state == 0) {
                holder.ivLock.setImageResource(R.mipmap.ic_unlock);
            } else {
                holder.ivLock.setImageResource(R.mipmap.ic_lock);
            }
            holder.rlLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AppService is restarted on every tap, whether locking or unlocking, before
                    // the new state is saved.
                    ResetService();
                    // Re-read from info because the shared state field may hold another row's
                    // value from a later bind.
                    state = info.getState();
                    if (state == 0) {

                        // From Lollipop on, locking needs usage access. Without it the dialog is
                        // shown and state stays 0, so the icon and the stored state do not change.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (checkPermistion()) {
                                holder.ivLock.setImageResource(R.mipmap.ic_lock);
                                state = 1;
                                Constant.dbHelper.UpdateState(new EntityInstallInfo(info.getPackageName(), state));
                            } else {
                                permissionDialog();
                            }
                        } else {
                            holder.ivLock.setImageResource(R.mipmap.ic_lock);
                            state = 1;
                            Constant.dbHelper.UpdateState(new EntityInstallInfo(info.getPackageName(), state));
                        }
                        // Runs on every lock attempt, even when usage access was missing, and
                        // opens PinCodeActivity whenever CheckPass returns false.
                        if(!Constant.dbHelper.CheckPass()){
                            Intent it=new Intent(context, PinCodeActivity.class);
                            context.startActivity(it);
                        }
                    } else {
                        // Unlocking needs no permission check.
                        holder.ivLock.setImageResource(R.mipmap.ic_unlock);
                        state = 0;
                        Constant.dbHelper.UpdateState(new EntityInstallInfo(info.getPackageName(), state));
                    }
                    // Keeps the in-memory entry in step with the database, so the next bind and
                    // the next tap read the new value. After a refused permission this writes 0
                    // back.
                    info.setState(state);

                }
            });

        }



    }

    @Override
    public int getItemCount() {
        // Ad entries are counted too, since they are in the same list.
        return pInfos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLastOpen;
        TextView tvTimeOpen;
        TextView tvName;
        ImageView ivLogo;
        LinearLayout layoutTotal;
        ImageView ivLock;
        RelativeLayout rlLock;
        RelativeLayout rlAds;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvLastOpen = (TextView) itemView.findViewById(R.id.item_install_last_open);
            tvTimeOpen = (TextView) itemView.findViewById(R.id.item_install_time);
            tvName = (TextView) itemView.findViewById(R.id.install_tv_name);
            ivLogo = (ImageView) itemView.findViewById(R.id.install_iv_logo);
            layoutTotal = (LinearLayout) itemView.findViewById(R.id.install_layout_total);
            ivLock = (ImageView) itemView.findViewById(R.id.item_install_lock);
            rlLock = (RelativeLayout) itemView.findViewById(R.id.item_install_lock_layout);
            rlAds = (RelativeLayout) itemView.findViewById(R.id.adsLayout);
        }
    }


    /**
     * getLaunchIntentForPackage returns null for a package without a launcher activity, and in
     * that case nothing is started.
     */
    public void openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i != null) {
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
        }
    }

    private void UpdateDb(EntityInstallInfo info) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd : HH-mm");
        String date = df.format(Calendar.getInstance().getTime());
        // The open count is stored as text, so "4" becomes "5". A non-numeric value makes parseInt
        // throw NumberFormatException inside the row's click handler.
        int timeOpen = Integer.parseInt(info.getTimeOpen());
        timeOpen += 1;
        // The arguments are passed in the order date, count, package name.
        Constant.dbHelper.UpdatePackage(new EntityInstallInfo(date, String.valueOf(timeOpen), info.getPackageName()));
    }

    private void permissionDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_trackusage);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.track_usage_tv_cancel);
        TextView tvAccept = (TextView) dialog.findViewById(R.id.track_usage_tv_accept);
        // Cancel only closes the dialog, and the entry stays unlocked.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system usage access screen. Nothing runs when the user returns, so the
                // lock must be tapped again.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                context.startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    // Usage access is considered granted when recent usage stats can be read
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean checkPermistion() {
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        // The window runs from now minus 10000 ms to now. With INTERVAL_DAILY, any daily bucket
        // that overlaps this window can be returned, even though the window is short.
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 10000, time);
        if (stats == null || stats.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private void ResetService() {
        // Stop then start gives a fresh AppService. If it was not running, stopService does
        // nothing and only the start takes effect.
        context.stopService(new Intent(context, AppService.class));
        context.startService(new Intent(context, AppService.class));
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this for positions it lays out, and onBindViewHolder calls it too, so
        // it must handle every index below getItemCount.
        EntityInstallInfo info = pInfos.get(position);
        return info instanceof EntityInstallInfoAds ? TYPE_AD : TYPE_NORMAL;
    }


}
