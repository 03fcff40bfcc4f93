/*
 * Adapts four parallel string lists into ListView rows, where position i reads the i-th id, name,
 * link and icon. appIds sets the count, so the other lists must be at least as long. getView
 * rebinds the text, icon and click listener every time, so a recycled row never keeps the previous
 * app's data. The icon address is ShowMoreAppActivity.appImageUrl with the icon entry appended.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnodor.christmassticker.activity.ShowMoreAppActivity;
import com.ralnodor.radhekrishnassticker.R;

import java.util.ArrayList;

/**
 * The more-apps list: a row shows the app's name and icon; a tap opens its link.
 */
public class ShowMoreAppAdapter extends BaseAdapter {

    public final ArrayList<String> appIds, appNames, appLinks, appIcons;
    public final Activity activity;

    public ShowMoreAppAdapter(ArrayList<String> appIds, ArrayList<String> appNames, ArrayList<String> appLinks,
                              ArrayList<String> appIcons, Activity activity) {
        this.appIds = appIds;
        this.appNames = appNames;
        this.appLinks = appLinks;
        this.appIcons = appIcons;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return appIds.size();
    }

    @Override
    public Object getItem(int position) {
        return appIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row passed back for reuse is rebound instead of inflated again.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.row_more_app, parent, false);
        ((TextView) row.findViewById(R.id.tvAppName)).setText(appNames.get(position));
        ((SimpleDraweeView) row.findViewById(R.id.ivAppIcon)).setImageURI(ShowMoreAppActivity.appImageUrl + appIcons.get(position));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures position, so every bind replaces it and a reused row opens
                // its current app's link.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLinks.get(position))));
            }
        });
        return row;
    }
}
