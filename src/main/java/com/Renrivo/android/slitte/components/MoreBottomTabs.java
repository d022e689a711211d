/*
 * Builds a full-screen overlay that slides a list of extra tabs up above the bottom navigation
 * bar, over a dimmed backdrop. The public constructor builds the list and backdrop, loads the
 * animations, attaches the overlay to the given container and starts it hidden. show() makes it
 * visible and animates it in; hide() animates it out, and the end of the list's out-animation sets
 * it GONE. A row click opens preferences, a web page or a tab through the SlitteActivity
 * singleton, then hides the overlay. The inner adapter draws row 0 as a user-profile header, using
 * a downsampled image, and every other row as an icon and a label.
 */
package com.Renrivo.android.slitte.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.IconTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Renrivo.android.icons.IconManager;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.SlittePreferenceActivity;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.manager.LoginManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class MoreBottomTabs extends RelativeLayout {

    /**
     * These four animations are created only in setAnimations, which the constructor runs before
     * its own hide() call so that hide never starts a null animation.
     */
    Animation listviewInAnimation;
    Animation fillerLayoutInAnimation;
    Animation listviewOutAnimation;
    Animation fillerLayoutOutAnimation;

    LinearLayout fillerLayout;
    ListView listviewMoreTabs;
    Context context;
    ViewGroup mainContainer;


    /**
     * This constructor sets none of the fields, so show and hide rely on the other constructor
     * having built the views and animations.
     */
    protected MoreBottomTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreBottomTabs(final Context context, ViewGroup mainContainer, final ArrayList<Tab> moreTabsList) {
        super(context);

        this.context = context;
        this.mainContainer = mainContainer;
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        listviewMoreTabs = new ListView(context);

        MoreTabsArrayAdapter adapter = new MoreTabsArrayAdapter(context, R.layout.extra_tab_layout, moreTabsList);
        listviewMoreTabs.setAdapter(adapter);
        listviewMoreTabs.setDivider(null);
        // Eight hex digits are read as ARGB, so the first pair is the alpha of this near-white
        // background.
        listviewMoreTabs.setBackgroundColor(Color.parseColor("#F9F9F9F9"));
        listviewMoreTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tab selectedTab = (Tab) parent.getItemAtPosition(position);

                // The last-row check comes before the position 3 check, so with exactly four tabs
                // row 3 opens preferences. With six tabs, row 5 opens preferences, row 3 opens the
                // web view, and rows 0, 1, 2 and 4 (the header included) send a tab-select event.
                if(position == moreTabsList.size() - 1){
                    // The cast to Activity on the next line requires the constructor's context to
                    // be an Activity.
                    context.startActivity(new Intent(SlitteActivity.getInstance(), SlittePreferenceActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_anim);
                }
                else if(position == 3){
                    // The selected tab's URL is passed as the external URL, and the title extra is
                    // set to an empty string.
                    Intent myIntent = new Intent(context, WebActivity.class);
                    myIntent.putExtra("INTENT_EXTRA_URL_EXTERN", selectedTab.getUrl());
                    myIntent.putExtra("INTENT_EXTRA_TITLE", "");
                    context.startActivity(myIntent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_anim);
                }
                else {
                    // The tab is selected by its TappID, and the listed flags are passed unchanged
                    // to the activity.
                    SlitteActivity.getInstance().onSelectTabEvent(new OnSelectTapEvent(selectedTab.getTappID(), null, OnSelectTapEvent.TapEventType.TAPPID, false, false, true));
                }
                // Every branch ends by hiding the overlay, and the list out-animation's listener
                // later sets it GONE.
                hide();
            }
        });

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listViewParams.weight = 1.0f;
        listViewParams.topMargin = (int) context.getResources().getDimension(R.dimen.moretabs_listview_top_margin);
        listViewParams.gravity = Gravity.BOTTOM;
        linearLayout.setLayoutParams(listViewParams);


        linearLayout.addView(listviewMoreTabs);

        RelativeLayout.LayoutParams listContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The list is anchored to the bottom of the overlay, and this margin equal to the
        // navigation height keeps it above the bottom bar.
        listContainerParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.bottom_navigation_height);

        RelativeLayout.LayoutParams fillerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        fillerLayout = new LinearLayout(context);
        // A translucent black backdrop fills the whole overlay. Tapping it closes the overlay
        // through SlitteActivity.hideMoreTabsView instead of calling hide() here.
        fillerLayout.setBackgroundColor(Color.parseColor("#BB000000"));
        fillerLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                SlitteActivity.getInstance().hideMoreTabsView();
            }
        });

        // The backdrop is added before the list container, so the list draws on top and takes
        // touches in its own area.
        this.addView(fillerLayout, fillerParams);
        this.addView(linearLayout, listContainerParams);

        setAnimations();

        // The overlay starts INVISIBLE, then the hide() call runs the out-animations, whose end
        // listener sets it GONE. A null container leaves the overlay detached.
        this.setVisibility(INVISIBLE);
        if (mainContainer != null)
            mainContainer.addView(this);
        hide();
    }

    private void setAnimations() {

        listviewInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        fillerLayoutInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        listviewOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        fillerLayoutOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // Every animation is given a zero start offset and a 200 ms duration, so in and out
        // transitions run in step.
        listviewInAnimation.setStartOffset(0);
        listviewInAnimation.setDuration(200);
        fillerLayoutInAnimation.setStartOffset(0);
        fillerLayoutInAnimation.setDuration(200);

        listviewOutAnimation.setStartOffset(0);
        listviewOutAnimation.setDuration(200);
        fillerLayoutOutAnimation.setStartOffset(0);
        fillerLayoutOutAnimation.setDuration(200);


        // Only the list's out-animation has a listener. Because both out-animations last 200 ms,
        // setting the overlay GONE here also ends the backdrop fade.
        listviewOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MoreBottomTabs.this.setVisibility(GONE);
            }
        });

        // Exits accelerate and entries decelerate, so the panel eases in and speeds away.
        fillerLayoutOutAnimation.setInterpolator(new AccelerateInterpolator());
        fillerLayoutInAnimation.setInterpolator(new DecelerateInterpolator());
        listviewOutAnimation.setInterpolator(new AccelerateInterpolator());
        listviewInAnimation.setInterpolator(new DecelerateInterpolator());

    }

    public void show() {
        this.setVisibility(VISIBLE);
        // bringChildToFront orders the overlay last among its siblings, and a Z of 100 raises it
        // above elevated siblings as well.
        mainContainer.bringChildToFront(this);
        this.setZ(100);
        // While the overlay is open, the activity records tab position 4 as selected.
        SlitteActivity.getInstance().setSelectedTabPosition(4);
        listviewMoreTabs.startAnimation(listviewInAnimation);
        fillerLayout.startAnimation(fillerLayoutInAnimation);
    }

    public void hide() {
        listviewMoreTabs.startAnimation(listviewOutAnimation);
        fillerLayout.startAnimation(fillerLayoutOutAnimation);
    }

    /**
     * Renders the tab list with a header layout for row 0 and rowLayoutId for every other row. The
     * context is cast to Activity to reach its layout inflater.
     */
    private class MoreTabsArrayAdapter extends ArrayAdapter<Tab> {

        private final Activity activity;
        private final int rowLayoutId;
        private ArrayList<Tab> tabsList;

        MoreTabsArrayAdapter(Context context, int rowLayoutId, ArrayList<Tab> tabsList) {
            super(context, rowLayoutId, tabsList);
            this.tabsList = tabsList;
            this.activity = (Activity) context;
            this.rowLayoutId = rowLayoutId;
        }

        @Override
        public
        @NonNull
        View getView(int position, View convertView, @NonNull ViewGroup parent) {


            // convertView is ignored, so every call inflates a fresh row. The holders stored as
            // tags are never read back.
            LayoutInflater inflater = activity.getLayoutInflater();
            View rowView;

            if (position == 0) {
                rowView = inflater.inflate(R.layout.extra_tab_first_layout, MoreBottomTabs.this.mainContainer, false);
                FirstViewHolder firstViewHolder = new FirstViewHolder();
                firstViewHolder.ciUserProfile = rowView.findViewById(R.id.profileImage);
                firstViewHolder.llUserProfileImage = rowView.findViewById(R.id.llUserProfileImage);

                // If no cached user image file exists, tab 0's icon is drawn as a bitmap and
                // llUserProfileImage is hidden. Otherwise the file is decoded, downsampled to
                // about the user_image_height dimension.
                if (!FileManager.existsFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg"))) {
                    //use tab image instead
                    Bitmap bitmap = SlitteActivity.getInstance().iconAsBitmap(tabsList.get(position).getIcon(), false);
                    firstViewHolder.ciUserProfile.setImageBitmap(bitmap);
                    firstViewHolder.llUserProfileImage.setVisibility(View.GONE);
                } else {
                    File image = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg"));
                    // The file is checked a second time; if it is gone by now, the profile image
                    // view is left unset.
                    if (image.exists()) {
                        Bitmap bitmap = decodeSampledBitmap(image.getAbsolutePath(), (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height), (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height));
                        firstViewHolder.ciUserProfile.setImageBitmap(bitmap);
                        firstViewHolder.llUserProfileImage.setVisibility(View.VISIBLE);
                    }
                }
                firstViewHolder.tvUserName = rowView.findViewById(R.id.tvUserName);
                // String concatenation turns a missing first or last name into the text "null".
                firstViewHolder.tvUserName.setText(LoginManager.getInstance().getFirstName() + " " + LoginManager.getInstance().getLastName());
                rowView.setTag(firstViewHolder);
                return rowView;
            } else {
                rowView = inflater.inflate(rowLayoutId, MoreBottomTabs.this.mainContainer, false);

                final ViewHolder holder = new ViewHolder();
                // Any exception while binding is printed and the row is still returned, possibly
                // without text or icon.
                try {
                    holder.tvTab = rowView.findViewById(R.id.tapp_text);
                    holder.tvTab.setText(tabsList.get(position).getText());
                    holder.ivTab = rowView.findViewById(R.id.tapp_icon);
                    // The tab's icon identifier is mapped to a Font Awesome glyph shown as text in
                    // the IconTextView.
                    holder.ivTab.setText((IconManager.getINSTANCE().getFontAwesomeIcon(tabsList.get(position).getIcon())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rowView.setTag(holder);
                return rowView;
            }
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions themselves.
            return position;
        }

        class ViewHolder {
            private TextView tvTab;
            private IconTextView ivTab;
        }

        class FirstViewHolder {
            private CircleImageView ciUserProfile;
            public TextView tvUserName;
            public LinearLayout llUserProfileImage;
        }


    }

    /**
     * Decodes in two passes. The first pass reads only the bounds into options without allocating
     * pixels; the second decodes pixels at the computed sample size.
     */
    private Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {

        // Decode dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // calculate sample size
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than the request in either dimension keep a sample size of 1. The loop
        // doubles the size only while both halved dimensions stay above the request. For example,
        // a 2000x1500 image with a 200x200 request gives halves 1000 and 750: size 2 gives 500 and
        // 375, size 4 gives 250 and 187, and 187 is not above 200, so it returns 4. The decoded
        // bitmap is then about 500x375.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
