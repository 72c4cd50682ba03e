/*
 * Shows a carousel of smart-reply suggestions under one message of a thread. When both flags are
 * set, construction starts a presenter load. The result arrives in onRepliesLoaded, which caches
 * the replies and sender and flushes any queued listeners. bindMessage reuses an existing
 * container, a cached view or a newly inflated one, and each path registers a
 * ReplyCarouselListener on the carousel's adapter. That listener fills the adapter and gives a
 * FastReplyMessage to the ReplyActionListener. The ReplyActionListener turns a tapped reply into
 * an editor insert, an edit or a send.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.smartReply

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.my.mail.R
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.BubbleAction
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.FastReplyConfiguration
import ru.pelraro.data.entities.SmartReplyInfo
import ru.pelraro.logic.content.MailThreadItem
import ru.pelraro.presentation.PresenterFactory
import ru.pelraro.ui.fragments.adapter.MailsListDelegate
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyAdapter
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyListener
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMessage
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyPresenter
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewProxy
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlateBase
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate
import ru.pelraro.ui.fragments.view.SmartReplyView
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "SmartReplyListPlate")
class SmartReplyListPlate(context: Context,
                          private val delegate: MailsListDelegate<*>,
                          private val withFastReply: Boolean,
                          private val withThread: Boolean,
                          private val msgId: String,
                          threadId: String,
                          private val fastReplyViewProxy: FastReplyViewProxy,
                          presenterFactory: PresenterFactory
) : MailsListPlateBase(context), FastReplyListener.SmartReplyListener {

    /**
     * addListener notifies a listener at once only when both this and sender are non-null.
     */
    private var smartReplyInfo: SmartReplyInfo? = null
    private var sender: String? = null
    /**
     * Replaced with a new list instead of being changed in place, and emptied when the replies
     * arrive.
     */
    private var pendingListeners = listOf<FastReplyListener.SmartReplyListener>()

    init {
        // Without both flags no load starts, so queued listeners are never notified and
        // isForMessage returns false.
        if (withFastReply && withThread) {
            presenterFactory.createSmartReplyPresenter(this).loadSmartReplies(msgId, threadId)
        }
    }

    // Replies already loaded: notify at once, otherwise wait for onRepliesLoaded
    private fun addListener(listener: FastReplyListener.SmartReplyListener) {
        this.smartReplyInfo?.apply {
            sender?.let {
                LOG.i("addListener immediate")
                listener.onRepliesLoaded(msgId, this, it)
                // Returning here stops the listener from also being queued and notified a second
                // time.
                return
            }
        }
        LOG.i("addListener add to queue")
        pendingListeners = pendingListeners + listener
    }

    data class SmartReplyPlateInfo(override val messageId: String,
                                   override val folderId: Long) : MailsListPlatesDelegate.PlateInfo

    override fun getPlateTag(): String {
        // The tag also marks the inflated view and is the key passed to getCachedView.
        return "smart_reply"
    }

    override fun <T : MailThreadItem<*>> isForMessage(message: T): Boolean {
        return withFastReply && withThread && msgId == message.mailMessageId
    }

    private fun initReplyList(view: View) {
        val layoutManager = FlowLayoutManager()
        // Auto-measure lets the flow layout size itself to the reply bubbles it holds.
        layoutManager.isAutoMeasureEnabled = true
        view.findViewById<SmartReplyView>(R.id.smart_reply_recycler_view).apply {
            setLayoutManager(layoutManager)
            val config = Locator.from(this@SmartReplyListPlate.getContext())
                    .locate(ConfigurationRepository::class.java)
                    .configuration
            val fastReplyConfig = config.getFastReplyConfiguration()
            // The action listener starts with no presenter, so its analytics calls are skipped
            // until replies load.
            val replyListener = ReplyActionListener(fastReplyViewProxy, fastReplyConfig, delegate)
            val adapter = FastReplyAdapter(this@SmartReplyListPlate.getContext(), false, true, replyListener)
            setAdapter(adapter)
            // Registered after setAdapter because ReplyCarouselListener reads the action listener
            // back from this adapter.
            addListener(ReplyCarouselListener(this@SmartReplyListPlate.getContext(), adapter))
        }
    }

    private fun inflateReplyView(container: ViewGroup, plateTag: String): View {
        val v = LayoutInflater
                .from(getContext())
                .inflate(R.layout.thread_item_smart_reply, container, false)
        v.tag = plateTag
        return v
    }

    override fun onRepliesLoaded(msgId: String, msgSmartReplyInfo: SmartReplyInfo, sender: String) {
        LOG.i("onRepliesLoaded for $msgId")
        // An empty list is only reported to analytics; it is still stored and delivered like any
        // other result.
        if (msgSmartReplyInfo.replies.isEmpty()) {
            MailAppDependencies.analytics(getContext()).onLoadEmptySmartReply()
        }
        this.smartReplyInfo = msgSmartReplyInfo
        this.sender = sender

        // The list is taken and cleared before iterating, so each queued listener is called once.
        // Listeners added later are notified directly because the info is now cached.
        val listeners = pendingListeners
        pendingListeners = listOf()
        for (listener in listeners) {
            listener.onRepliesLoaded(msgId, msgSmartReplyInfo, sender)
        }
    }

    override fun <T : MailThreadItem<*>> bindMessage(
            message: T,
            container: ViewGroup,
            delegate: MailsListPlatesDelegate.Callback
    ): MailsListPlatesDelegate.PlateInfo {
        val smartReplyContainer = container.findViewById<View>(R.id.smart_reply_container)
        // The order is a container already present in the parent, then a cached view, then a fresh
        // inflate.
        val v = smartReplyContainer ?: getCachedView(plateTag)
        ?: inflateReplyView(container, plateTag)

        // A cached or new view gets its adapter here and replaces everything in the container. A
        // reused container already has its adapter, so only a listener for it is registered.
        if (smartReplyContainer == null) {
            initReplyList(v)
            container.removeAllViews()
            container.addView(v)
        } else {
            val carousel = v.findViewById<SmartReplyView>(R.id.smart_reply_recycler_view)
            val fastReplyAdapter = carousel.adapter as FastReplyAdapter
            addListener(ReplyCarouselListener(getContext(), fastReplyAdapter))
        }

        // The proxy is notified on every bind, whichever view path was taken.
        fastReplyViewProxy.onPlateBound()

        return SmartReplyPlateInfo(message.mailMessageId, message.folderId)
    }

    private class ReplyActionListener(private val proxy: FastReplyViewProxy,
                                      private val fastReplyConfig: FastReplyConfiguration,
                                      private val delegate: MailsListDelegate<*>,
                                      private var presenter: FastReplyPresenter? = null
    ) : FastReplyAdapter.ReplyCarouselActionListener {
        /**
         * With the editor open the reply is always inserted. Otherwise the bubble action decides:
         * APPEND inserts and opens the editor, OPEN_EDIT passes it to the delegate for editing,
         * and any other value sends it at once.
         */
        override fun onReplySelected(reply: String) {
            presenter?.onReplyClicked()
            if (proxy.isEditorOpened()) {
                proxy.insertReply(reply)
            } else {
                when (fastReplyConfig.getBubbleAction()) {
                    BubbleAction.APPEND -> {
                        proxy.insertReply(reply)
                        proxy.openEditor()
                    }
                    BubbleAction.OPEN_EDIT -> {
                        presenter?.onEditOpened()
                        delegate.editReply(reply, false)
                    }
                    else -> {
                        presenter?.onReplySent()
                        delegate.sendReply(reply)
                    }
                }
            }
        }

        override fun onReplyEdit() {
            proxy.openEditor()
        }

        /**
         * Called by ReplyCarouselListener each time replies load.
         */
        fun setPresenter(presenter: FastReplyPresenter?) {
            this.presenter = presenter
        }
    }

    private class ReplyCarouselListener(
            private val context: Context,
            private val adapter: FastReplyAdapter) : FastReplyListener.SmartReplyListener {
        override fun onRepliesLoaded(msgId: String, msgSmartReplyInfo: SmartReplyInfo, sender: String) {
            // The cast relies on the adapter having been built with a ReplyActionListener, as
            // initReplyList does.
            val listener = adapter.getActionListener() as ReplyActionListener
            // A new FastReplyMessage is made on every load, built from the stage and default flags
            // of the loaded info.
            val fastReplyMessage = FastReplyMessage(context,
                    msgSmartReplyInfo.isStage,
                    msgSmartReplyInfo.isDefault,
                    false)
            listener.setPresenter(fastReplyMessage)
            // Only the reply text is kept. The adapter's replies are replaced only when they
            // differ, but the adapter is notified in both cases.
            val replies = msgSmartReplyInfo.replies.map { reply -> reply.smartReplyContent }
            if (adapter.getReplies() != replies) {
                adapter.setReplies(replies)
            }
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        private val LOG = Log.getLog(SmartReplyListPlate::class.java)
    }
}
