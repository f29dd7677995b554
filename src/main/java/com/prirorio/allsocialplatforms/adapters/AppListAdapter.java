/*
 * Binds a list of App records to list rows, showing each app's last-used text, open count, name,
 * share of all opens and logo. getView recycles row views through a ViewHolder kept in the view
 * tag. When no logo bitmap is cached yet, it shows the launcher icon and starts
 * LoadImageAsyncTask, which later stores the bitmap on the App. The adapter keeps the caller's
 * list reference, so sorting that list and calling notifyDataSetChanged refreshes the rows.
 */
package com.prirorio.allsocialplatforms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.allsocialplatforms.R;
import com.prirorio.allsocialplatforms.models.App;
import com.prirorio.allsocialplatforms.others.LoadImageAsyncTask;

import java.util.List;

public class AppListAdapter extends BaseAdapter {


    private List<App> appList;
    private Context context;

    public AppListAdapter(List<App> appList, Context context) {
        this.appList = appList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public App getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {


        ViewHolder holder;

        // A recycled view is reused only if it carries a holder; otherwise a new row is inflated
        // and its child views are looked up once and cached in the tag.
        if (v != null && v.getTag() != null) {
            holder = (ViewHolder) v.getTag();

        } else {
            holder = new ViewHolder();


            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_app_listview, null);


            holder.lastUsed = v.findViewById(R.id.lastUsed);
            holder.appLogo = v.findViewById(R.id.appLogo);
            holder.appName = v.findViewById(R.id.appName);
            holder.count = v.findViewById(R.id.count);
            holder.usage = v.findViewById(R.id.usage);

            v.setTag(holder);


        }

        App app = getItem(position);
        holder.lastUsed.setText(app.lastSeen);
        // Appending "" turns the int into text, because setText with a bare int would be read as a
        // resource id.
        holder.count.setText(app.count + "");
        holder.appName.setText(app.name);

        holder.usage.setText(calcUsage(app));


        // The position tag lets the async load check, when it finishes, that this image view still
        // shows the same row before it sets the bitmap.
        holder.appLogo.setTag(position);
        if (app.logoBitmap != null) {
            holder.appLogo.setImageBitmap(app.logoBitmap);
        } else {
            holder.appLogo.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));

            new LoadImageAsyncTask(holder.appLogo, position, app).execute();
        }
        return v;

    }

    /**
     * Sums count over the whole list and returns this app's share as a percentage; with counts 3
     * and 1, the first app gets 3 / 4 * 100 = "75.00%". A zero total or a zero own count gives
     * "?%".
     */
    private String calcUsage(App app) {
        int count = 0;
        for (App app_ : appList) {
            count += app_.count;
        }
        if (count == 0 || app.count == 0) return "?%";
        return String.format("%,.2f%%", (float) app.count / count * 100f);

    }

    private class ViewHolder {
        TextView lastUsed;
        ImageView appLogo;
        TextView appName;
        TextView count;
        TextView usage;
    }
}
