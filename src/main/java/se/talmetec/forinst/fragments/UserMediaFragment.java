/*
 * Lets the signed-in user pick one of their own posts from a paged grid and order likes for it,
 * using a ConfigOrder passed in the fragment arguments. The first feed page is requested in
 * onCreate. Later pages come from a load-more button that passes the next_max_id cursor, and each
 * page is appended to the items list the grid adapter wraps. Once the view exists, a private
 * account gets a non-cancelable dialog offering to make it public through PrivacyToggleTask,
 * answered in onResult, or to leave the screen. Tapping an item looks up its UserInfo, stops if
 * that is marked active, otherwise asks for confirmation and posts a JSON order.
 */
package se.talmetec.forinst.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralnorix.booster.tasks.GeneralResponseLikeOrderTask;
import com.ralnorix.booster.tasks.UserInfoByMediaIdTask;
import com.ralnorix.booster.model.ConfigOrder;
import com.ralnorix.booster.model.GeneralResponse;
import com.ralnorix.booster.model.UserInfo;
import com.dorladex.ipa.library.object.Item;
import com.dorladex.ipa.library.object.Response;
import com.dorladex.ipa.library.object.UserFeedResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import se.talmetec.forinst.CreativeActivity;
import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.GalleryAdapter;
import se.talmetec.forinst.task.PrivacyToggleTask;
import se.talmetec.forinst.task.UserFeedTask;
import se.talmetec.forinst.util.IntentHelper;

/**
 * PrivacyCallback delivers onResult for the privacy toggle; FeedCallback delivers onFeedLoaded for
 * each feed page.
 */
public class UserMediaFragment extends Fragment implements PrivacyToggleTask.PrivacyCallback, UserFeedTask.FeedCallback {

    /**
     * Used only for the privacy toggle; item taps and purchases each create their own spinner.
     */
    ProgressDialog progressDialog;
    private GridView gridView;
    private GalleryAdapter gridAdapter;

    private ConfigOrder order;

    /**
     * Shared with GalleryAdapter and only ever appended to, so it must be changed in place, never
     * replaced.
     */
    private ArrayList<Item> items = new ArrayList<>();
    /**
     * Paging cursor: null asks UserFeedTask for the first page, and onFeedLoaded resets it to null
     * unless the response supplies the next one.
     */
    private String nextMaxId = null;

    View loadMoreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order is read from the "k6" argument, so the fragment must be created with
        // arguments.
        order = (ConfigOrder) getArguments().getSerializable("k6");
        com.dorladex.ipa.library.session.AccountSession instAuth = MyApplication.getInstance().getApiClient();

        if (instAuth != null) {
            // This request starts before the view exists; onFeedLoaded appends only once
            // gridAdapter has been built.
            new UserFeedTask(this, instAuth.getSessionId(), null).execute();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_media, container, false);

        gridView = rootView.findViewById(R.id.gallery_grid_view);
        // The adapter wraps items directly, so addAll followed by notifyDataSetChanged is enough
        // to show new posts.
        gridAdapter = new GalleryAdapter(rootView.getContext(), R.layout.gallery_grid_item, items) {
            @Override
            public void onItemClick(int position) {
                Log.d("onItemClick", String.valueOf(position));
                onGridItemClick(position);
            }
        };
        loadMoreButton = rootView.findViewById(R.id.user_media_load_more);
        loadMoreButton.setOnClickListener(view -> loadMore(view));

        return rootView;
    }

    private void loadMore(View view) {
        // Hidden on tap so the same cursor is not requested twice; onFeedLoaded shows it again
        // only when another page exists.
        loadMoreButton.setVisibility(View.GONE);
        new UserFeedTask(this, MyApplication.getInstance().getApiClient().getSessionId(), nextMaxId).execute();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner is built here because it needs a Context; setAccountPublic and hideProgress
        // both check it for null.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);

        // Called here because gridView is only assigned in onCreateView.
        showPrivateAccountDialog();
    }

    public void showPrivateAccountDialog() {
        // The adapter is attached before the privacy check, so public accounts get the grid too.
        gridView.setAdapter(gridAdapter);

        if (!MyApplication.getInstance().getApiClient().getCurrentUser().getIs_private())
            return;

        //else, opens up an alert dialog info the user.
        AlertDialog.Builder builder = new AlertDialog.Builder(gridView.getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(R.string.account_is_private_title);
        builder.setMessage(R.string.account_is_private_description);
        // Not cancelable, so the user must either make the account public or keep it private and
        // leave.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.make_public, (dialog, which) -> onMakePublicClick(dialog, which));
        builder.setNegativeButton(R.string.keep_private, (dialog, which) -> onKeepPrivateClick(dialog, which));
        builder.show();
    }

    private void onMakePublicClick(DialogInterface dialog, int which) {
        setAccountPublic();
    }

    private void onKeepPrivateClick(DialogInterface dialog, int which) {
        // Keeping the account private backs out of this screen.
        getActivity().onBackPressed();
    }

    // Makes the account public
    public void setAccountPublic() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The spinner is dismissed in onResult.
        new PrivacyToggleTask(this).execute("set_public");
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses only a non-null dialog that is still showing, so calling it twice does no harm.
     */
    public void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onGridItemClick(int position) {
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(false);
        dialog.show();

        // The position comes from the adapter, which indexes the same items list.
        final Item item = items.get(position);
        // The lambda captures this tap's dialog and item, so overlapping taps each close their own
        // spinner.
        new UserInfoByMediaIdTask(userInfo -> handleUserInfo(dialog, item, userInfo), item.getId()).execute();
    }

    private void handleUserInfo(ProgressDialog dialog, Item item, UserInfo userInfo) {
        dismissDialog(dialog);
        // A null result only closes the spinner; no message is shown.
        if (userInfo != null) {
            if (userInfo.isActive()) {
                IntentHelper.showDialogRes(getContext(),
                        R.string.already_active_like_title,
                        R.string.already_active_like_description);
            } else {
                confirmLikePurchase(order, item);
            }
        }
    }

    public void confirmLikePurchase(ConfigOrder order, Item item) {
        if (getContext() == null)
            return;

        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
        alertBuilder.setTitle(R.string.are_you_sure);
        // The message is filled with the receive count and then the spend count, e.g. receive 50
        // and spend 100 give "50" and "100".
        alertBuilder.setMessage(getString(R.string.are_you_sure_description_like, String.valueOf(order.getReceive()), String.valueOf(order.getSpend())));
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(R.string.yes, (dialog, id) -> onConfirmLike(order, item, dialog, id));
        alertBuilder.setNegativeButton(R.string.cancel, (dialog, id) -> onCancelLike(dialog, id));

        android.support.v7.app.AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    private void onConfirmLike(ConfigOrder order, Item item, DialogInterface dialog, int id) {
        dialog.dismiss();
        purchaseLikes(order, item);
    }

    private static void onCancelLike(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    public void purchaseLikes(ConfigOrder order, Item item) {
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(false);
        dialog.show();

        com.dorladex.ipa.library.object.User user = MyApplication.getInstance().getApiClient().getCurrentUser();
        // Order payload: the current user's id, name and picture, the chosen media's id and URL,
        // the purchase time in epoch milliseconds, the like count from the order, and this app's
        // package id.
        JsonObject order_data = new JsonObject();
        try {
            order_data.addProperty("userId", user.getPk());
            order_data.addProperty("username", user.getUsername());
            order_data.addProperty("profilePicUrl", user.getProfile_pic_url());
            order_data.addProperty("mediaId", item.getId());
            order_data.addProperty("mediaUrl", item.getImageUrl());
            order_data.addProperty("purchaseTime", System.currentTimeMillis());
            order_data.addProperty("likesBought", order.getReceive());
            order_data.addProperty("packageId", "se.talmetec.forinst");
            order_data.addProperty("fromPartner", false);
        } catch (Exception ignored) {

        }
        // The JSON object is sent as a string, and the response callback closes this purchase's
        // spinner.
        new GeneralResponseLikeOrderTask(response -> handleOrderResponse(dialog, response), order_data.toString()).execute();
    }

    private void handleOrderResponse(ProgressDialog dialog, GeneralResponse response) {
        dismissDialog(dialog);
        // The response may arrive after the fragment is detached, so nothing is shown without an
        // Activity and Context.
        if (response != null && getActivity() != null && getContext() != null) {
            if (response.isSuccess()) {
                IntentHelper.showDialogRes(getContext(), R.string.success,
                        R.string.order_will_be_processed);
                ((CreativeActivity) getActivity()).onOrderPlaced();
            } else {
                IntentHelper.showDialog(getContext(),
                        getString(R.string.failure),
                        response.getMessage());
            }
        }
    }

    @Override
    public void onResult(Response response) {
        Log.d("TAG", "gotUserResponseResult() called with: user = [" + response + "]");
        hideProgress();

        // On success, only the cached current user is marked public, so later calls to
        // showPrivateAccountDialog return early.
        if (response != null && response.isOk() && MyApplication.getInstance() != null && MyApplication.getInstance().getApiClient() != null) {
            MyApplication.getInstance().getApiClient().getCurrentUser().setIs_private(false);
        } else {
            // A null or not-ok response shows the same generic failure dialog.
            IntentHelper.showDialogRes(getContext(), R.string.failure, R.string.error_occurred_try_later);
        }
    }

    @Override
    public void onFeedLoaded(UserFeedResponse response) {
        if (getContext() == null)
            return;

        // Reset before reading the response, so a last page without next_max_id leaves the cursor
        // null and the button hidden.
        nextMaxId = null;
        if (response != null && gridAdapter != null) {
        List<Item> userItems = response.getItems();
            // New posts go after the ones already shown, so the grid keeps earlier pages.
            items.addAll(userItems);
            gridAdapter.notifyDataSetChanged();

            // A non-null next_max_id both stores the cursor for loadMore and shows the button
            // again.
            if (response.getNext_max_id() != null) {
                nextMaxId = response.getNext_max_id();
                if (loadMoreButton != null) {
                    loadMoreButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
