/*
 * Shows the chat thread between the client and the driver of one booking inside a dialog.
 * show(booking, data) must run first: it stores the booking and turns the Conversation's messages
 * into ChatMessage items, which onCreateView then hands to the chatkit adapter. onCreateView also
 * connects the input box to sendMessage and subscribes to notifications for incoming chat messages
 * and booking updates. Messages for other bookings are ignored, and a Done or Cancelled update for
 * this booking closes the dialog. The companion flag is set in onCreate and cleared in onDismiss,
 * which also unregisters the observers.
 */
package driver.insoftdev.androidpassenger.userInterface.chat

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.stfalcon.chatkit.utils.DateFormatter
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.ChatMessagesLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager
import driver.insoftdev.androidpassenger.managers.notification.chat.Conversation
import driver.insoftdev.androidpassenger.managers.notification.chat.Message
import driver.insoftdev.androidpassenger.model.NotificationTemplate
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus
import driver.insoftdev.androidpassenger.model.enums.CSUserType
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import org.json.JSONObject
import java.util.Date
import java.util.Locale

class ChatConversationDialogFragment : BaseDialogFragment() {
    private lateinit var self : ChatMessagesLayoutBinding
    private lateinit var booking : Booking_Obj
    /**
     * Read only once, in onCreateView; later messages go straight into the adapter, not into this
     * list.
     */
    private var messages = ArrayList<ChatMessage>()
    private val notificationObserver = NotificationObserver()

    private lateinit var adapter : MessagesListAdapter<ChatMessage>

    /**
     * Sets booking, which onCreateView reads, so this overload must be used instead of plain
     * show(). Client messages get the localized "you" label and no avatar, while all others take
     * the driver's first name and picture. With null data the thread starts empty.
     */
    fun show(booking: Booking_Obj, data: Conversation? = null) {
        this.booking = booking
        messages = ArrayList()
        if (data != null) {
            data.messages.forEach { msg ->
                val user = ChatUser(
                    msg.id_user.toString(),
                    msg.user_type,
                    if (msg.user_type == CSUserType.Client) Localization.capitalizeEachWord(R.string.you) else booking.Driver.first_name,
                    if (msg.user_type == CSUserType.Client) null else booking.Driver.getPicturePath()
                )
                val message = ChatMessage(user, msg.message, Utilities.getDateFromString(msg.timestamp))
                messages.add(message)
            }
        }

        this.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setShowing(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.self = ChatMessagesLayoutBinding.inflate(inflater)

        this.self.topBar.setLeftIcon(R.string.fa_chevron_left_solid) {-> this.dismiss() }
        this.self.topBar.setTitle(Localization.capitalizeEachWord(R.string.quick_messages).uppercase(Locale.getDefault()))

        val imageLoader = ImageLoader { imageView, url, _ ->
            Picasso.get().load(url).into(imageView)
            imageView.scaleType = ImageView.ScaleType.CENTER
        }
        // The sender id is the client's id, so chatkit draws messages whose user id equals it as
        // outgoing.
        this.adapter = MessagesListAdapter<ChatMessage>(AccountManager.getInstance().client.id_client.toString(), imageLoader)
        this.adapter.enableSelectionMode {}
        this.adapter.setLoadMoreListener { _, _ -> }
        // Date headers show only the time of day.
        this.adapter.setDateHeadersFormatter {
            return@setDateHeadersFormatter DateFormatter.format(it, DateFormatter.Template.TIME)
        }
        this.self.messageList.adapter = this.adapter

        // The flag makes chatkit reverse the stored order before appending it to the list.
        this.adapter.addToEnd(this.messages, true)


        // The lambda returns sendMessage's result, which chatkit uses to decide whether to clear
        // the input, so the text stays in the box when sending fails.
        this.self.inputView.setInputListener { input ->
            this.sendMessage(input.toString())
        }

        this.self.inputView.setAttachmentsListener {
            return@setAttachmentsListener
        }

        //register notification observers
        this.notificationObserver.registerNotification(NotificationCenter.CSNotificationChatMessage) { info: JSONObject ->
            var message: Message? = null
            // A parse failure leaves message null, so the check below drops it.
            try {
                message = Gson().fromJson(info.toString(), Message::class.java)
            } catch (e: Exception) { }

            if (message == null || message.id_booking != this.booking.Booking.id_booking) return@registerNotification
            val user = ChatUser(
                message.id_user.toString(),
                message.user_type,
                if (message.user_type == CSUserType.Client) Localization.capitalizeEachWord(R.string.you) else this.booking.Driver.first_name,
                if (message.user_type == CSUserType.Client) null else this.booking.Driver.getPicturePath()
            )

            // New messages go to the start, where chatkit shows the newest, and the list scrolls
            // to them.
            this.adapter.addToStart(ChatMessage(user, message.message, Utilities.getDateFromString(message.timestamp)), true)
        }

        this.notificationObserver.registerNotification(NotificationCenter.CSNotificationBookingUpdated) { data: JSONObject ->
            val bookingId = data.optInt("id_booking")
            val notificationCode = data.optString("notification")
            // optInt gives 0 when the key is absent, and only a Done or Cancelled screen code for
            // this same booking closes the dialog.
            if (this.booking.Booking.id_booking != null && bookingId == this.booking.Booking.id_booking && (notificationCode == NotificationTemplate.ScreenDone || notificationCode == NotificationTemplate.ScreenCancelled)) {
                this.dismiss()
            }
        }

        // The quick-message icon is shown only while the booking is Confirmed or DOW.
        if (this.booking.Booking.status != CSBookingStatus.Confirmed && this.booking.Booking.status != CSBookingStatus.DOW) {
            this.self.quickMessagesIcon.visibility = View.GONE
        } else {
            ColorManager.setTintedImage(this.self.quickMessagesIcon, R.drawable.simple_message_icon, ColorManager.controlsColor)
            this.self.quickMessagesIcon.setOnClickListener {
                SNotificationManager.getInstance().showAvailableQuickNotifications(this.booking)
            }
        }

        return this.self.root
    }

    /**
     * Returns false and adds nothing when the notification socket is not connected. Otherwise the
     * message is added locally with the current time, without waiting for any confirmation from
     * the server.
     */
    private fun sendMessage(text: String): Boolean {
        val socket = SNotificationManager.getInstance().isConnected()
        if (!socket) return false
        val user = ChatUser(AccountManager.getInstance().client.id_client.toString(), CSUserType.Client, AccountManager.getInstance().client.name)
        SNotificationManager.getInstance().sendChatMessage(text, booking.Driver.id_driver, booking.Booking.id_booking)
        val message = ChatMessage(user, text, Date())
        adapter.addToStart(message, true)
        return true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Unregistering stops the callbacks from touching the adapter and booking after the dialog
        // is gone.
        this.notificationObserver.unregisterNotifications()

        setShowing(false)
    }


    /**
     * Is chat dialog visible or not
     */
    companion object {
        /**
         * Public and writable, so code outside this class can change it without a dialog opening
         * or closing.
         */
        var chatVisible: Boolean = false
        fun isShowing(): Boolean { return chatVisible }

        private fun setShowing(value:Boolean) { chatVisible = value }
    }
}
