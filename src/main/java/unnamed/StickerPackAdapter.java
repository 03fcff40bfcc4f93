/*
 * Binds a list of StickerPack to RecyclerView rows inflated from row_sticker_pack. Each bind fills
 * the name and publisher and rebuilds the preview strip. It then picks the action button's text
 * and colour from the pack's two flags and sends taps on both the row and the button to the one
 * OnPackSelectListener. stickerListMap maps an albumId to preview URLs, and stickerPngList stands
 * in for any albumId that has no entry. setStickerPackList only swaps the list and does not notify
 * the RecyclerView, so the caller must.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnodor.radhekrishnassticker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row per pack: its name, publisher, previews from the photo URLs of its albumId, and a button
 * whose word and colour tell whether it is to download, to add, or added.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.ViewHolder> {

    /**
     * Gets the tapped pack and its adapter position at tap time.
     */
    public interface OnPackSelectListener {
        void onPackSelected(StickerPack stickerPack, int position);
    }

    public final Context context;
    public List<StickerPack> stickerPacks;
    public final HashMap<String, ArrayList<String>> stickerListMap;
    /**
     * The fallback preview URLs shown for packs whose albumId has no entry in stickerListMap.
     */
    public final ArrayList<String> stickerPngList;
    public final OnPackSelectListener listener;

    public StickerPackAdapter(Context context, List<StickerPack> stickerPacks, HashMap<String, ArrayList<String>> stickerListMap,
                              ArrayList<String> stickerPngList, OnPackSelectListener listener) {
        this.context = context;
        this.stickerPacks = stickerPacks;
        this.stickerListMap = stickerListMap;
        this.stickerPngList = stickerPngList;
        this.listener = listener;
    }

    public void setStickerPackList(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_sticker_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final StickerPack stickerPack = stickerPacks.get(position);
        holder.name.setText(stickerPack.getName());
        holder.publisher.setText(stickerPack.getPublisher());

        // Packs without their own entry show the photo set that MainActivity fetched last.
        ArrayList<String> urls = stickerListMap.get(stickerPack.getAlbumId());
        // A recycled holder still holds the previous pack's previews, so without clearing them
        // they would pile up on every bind.
        holder.previews.removeAllViews();
        // Each preview is a square preview_size pixels wide and tall.
        int size = context.getResources().getDimensionPixelSize(R.dimen.preview_size);
        // An albumId absent from the map shows every URL in stickerPngList. A present entry with
        // an empty list shows no previews, because the list is not null.
        for (String url : urls != null ? urls : stickerPngList) {
            SimpleDraweeView preview = new SimpleDraweeView(context);
            preview.setImageURI(url);
            holder.previews.addView(preview, new LinearLayout.LayoutParams(size, size));
        }

        int word, colour;
        // The checks run in order, so a pack flagged as added but not downloaded still shows the
        // download button.
        if (!stickerPack.downloaded) {
            word = R.string.pack_download;
            colour = R.color.colorDownload;
        } else if (!stickerPack.isAddedToWhatsApp()) {
            word = R.string.pack_add;
            colour = R.color.colorAdd;
        } else {
            word = R.string.pack_added;
            colour = R.color.colorAdded;
        }
        holder.action.setText(word);
        holder.action.setBackgroundColor(context.getResources().getColor(colour));

        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when tapped rather than when bound, so it stays correct after
                // moves. It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                listener.onPackSelected(stickerPack, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(select);
        holder.action.setOnClickListener(select);
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Looks up the four views once per inflated row so that binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView publisher;
        public final LinearLayout previews;
        public final Button action;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvPackName);
            publisher = itemView.findViewById(R.id.tvPublisher);
            previews = itemView.findViewById(R.id.llPreviews);
            action = itemView.findViewById(R.id.btnPackAction);
        }
    }
}
