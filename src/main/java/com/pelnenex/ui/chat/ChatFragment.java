/*
 * Hosts the chat list screen. It builds the ChatAdapter and asks ChatsPresenter for chats on each
 * resume, and also on a repeating timer while the fragment is started. Each result goes into the
 * adapter together with the current search query. Search text arrives as a broadcast from the
 * activity; it is applied to the adapter's filter at once and kept for later loads. The progress
 * bar shows from view creation until a load succeeds or fails.
 */
package com.pelnenex.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.PrivateChat;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseActivity;
import com.pelnenex.ui.base.BaseMvpFragment;
import com.pelnenex.ui.private_chat.IndividualChatActivity;

import java.util.List;

import timber.log.Timber;

public class ChatFragment
        extends BaseMvpFragment<ChatsView, ChatsPresenter>
        implements ChatsView {

    private ChatsComponent mChatsComponent;

    private ChatAdapter mAdapter;

    /**
     * Null until the first search broadcast; updateData treats null as an empty query, which
     * matches every chat.
     */
    private String mSearchQuery;

    @Bind(R.id.chat_list)
    RecyclerView mChatsList;

    @Bind(R.id.progress)
    ProgressBar mProgressBar;

    /**
     * With no looper argument, it posts the refresh runnable to the looper of the thread that
     * creates the fragment.
     */
    private final Handler mHandler = new Handler();

    private BroadcastReceiver mSearchQueryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            mSearchQuery = aIntent.getStringExtra(BaseActivity.SEARCH_QUERY_UPDATED);
            mAdapter.getFilter().filter(mSearchQuery);
        }
    };

    /**
     * Re-posts itself five seconds after each load request, not after its result, so the loop runs
     * until onStop removes it.
     */
    private Runnable mListRefreshingRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.showIndividualChats();
            mHandler.postDelayed(this, 5000);
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_chat;

    }

    @NonNull
    @Override
    public ChatsPresenter createPresenter() {
        // mChatsComponent is set only in injectDependencies, so that must run before this.
        return mChatsComponent.presenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new ChatAdapter();
        mAdapter.setChatClickListener(aChat -> {
            Intent intent = new Intent(getActivity(), IndividualChatActivity.class);
            intent.putExtra(IndividualChatActivity.EXTRA_COMPANION, aChat.getCompanion());
            startActivity(intent);
        });

        mChatsList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        mChatsList.setAdapter(mAdapter);
        mChatsList.addItemDecoration(new LineDivider(getActivity()));

        // Hidden again by showChats or showError.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(mSearchQueryReceiver,
                new IntentFilter(BaseActivity.SEARCH_QUERY_UPDATED));
        // The first timed refresh comes ten seconds after start, then every five seconds; onResume
        // has already loaded once.
        mHandler.postDelayed(mListRefreshingRunnable, 10000);
    }

    @Override
    public void onStop() {

        // Removing the callbacks ends the self-reposting loop; the receiver is unregistered in the
        // same stop as it was registered in onStart.
        mHandler.removeCallbacks(mListRefreshingRunnable);
        getActivity().unregisterReceiver(mSearchQueryReceiver);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads on every resume, not only on the first.
        presenter.showIndividualChats();
    }

    @Override
    protected void injectDependencies() {
        mChatsComponent = DaggerChatsComponent.builder()
                .applicationComponent(InappApplication.get(getContext()).getComponent())
                .activityModule(new ActivityModule())
                .build();
    }

    @Override
    public void showChats(List<PrivateChat> aPrivateChats) {
        // Reapplies the last search query to the new data.
        mAdapter.updateData(aPrivateChats, mSearchQuery);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        Timber.e("Failed to load chats");
        mProgressBar.setVisibility(View.GONE);
    }
}
