/*
 * Provides a dialog that sends commands to a key device through MoboKeyManager and shows a running
 * log of results. onCreateView inflates the layout and builds a list adapter over the messages
 * list. It also subscribes to the manager's operations stream, tints the buttons and wires each
 * button to one manager call. Connect first scans, then lets the user pick a device from a list
 * dialog before connecting. Every status, error and stream message goes through logMessage, which
 * inserts it at the top and refreshes the list.
 */
package driver.insoftdev.androidpassenger.userInterface

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import driver.insoftdev.androidpassenger.databinding.MobokeyTestLayoutBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.mobokey.MKOperationResponse
import driver.insoftdev.androidpassenger.managers.mobokey.MoboKeyManager
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog
import driver.insoftdev.androidpassenger.userInterface.views.SubtitleCell

class MoboKeyDialogFragment : BaseDialogFragment() {

    private lateinit var self: MobokeyTestLayoutBinding
    /**
     * Backing data for messagesAdapter, which reads it directly, so every change must be followed
     * by notifyDataSetChanged for the list to show it.
     */
    private val messages = ArrayList<String>()

    private lateinit var messagesAdapter: BaseAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        self = MobokeyTestLayoutBinding.inflate(inflater)
        messagesAdapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return messages.size
            }

           override fun getItem(i: Int): String {
                return messages[i]
            }

            override fun getItemId(i: Int): Long {
                // Every row reports id 0, so ids cannot tell rows apart.
                return 0
            }

            override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
                // A recycled view is reused only when its class is exactly SubtitleCell. Any other
                // view, a subclass included, leads to a new cell built with the app's default
                // context rather than the parent's.
                val cell: SubtitleCell = if (view != null && view.javaClass == SubtitleCell::class.java) {
                    view as SubtitleCell
                } else {
                    SubtitleCell(AppSettings.getDefaultContext())
                }
                cell.titleLabel.text = getItem(i)
                // Set on every bind, so a reused cell never shows a subtitle.
                cell.subtitleLabel.visibility = View.GONE
                return cell
            }
        }
        self.messagesListView.adapter = messagesAdapter
        self.messagesListView.divider = ColorDrawable(ColorManager.labelsColor)
        self.messagesListView.dividerHeight = 1
        // Each operation response from the manager is turned into text and added to the log.
        MoboKeyManager.getInstance().setOperationsStream {
            logMessage(MKOperationResponse.getMessage(it))
        }
        val buttons = arrayOf(
                self.btnConnect,
                self.btnDisonnect,
                self.btnLock,
                self.btnUnlock,
                self.btnPushPowerOn,
                self.btnPushPowerOff,
                self.btnAcc,
                self.btnStart,
                self.btnAutoLockOn,
                self.btnAutoLockOff,
                self.btnCarTypePush,
                self.btnCarTypeSelf)
        for (button in buttons) {
            ColorManager.setButtonColor(button, ColorManager.controlsColor)
        }

        self.btnConnect.setOnClickListener {
            showLoadingAnimation()
            // The loading animation started above must be stopped on every path: on a scan error,
            // when the list is empty, when a device is picked, or when the picker is cancelled.
            MoboKeyManager.getInstance().scan { list, err ->
                if (err != SQError.NoErr) {
                    stopLoadingAnimation()
                    logMessage(err)
                } else {
                    when {
                        list.size == 0 -> {
                            stopLoadingAnimation()
                            logMessage("No devices found")
                        }
                        else -> {
                            // Logs one address per line. For example, two devices with addresses A
                            // and B give "Found Devices: \nA\nB".
                            logMessage("Found Devices: \n" + list.joinToString("\n") { it.device.address })
                            val device = SimpleListDialog()
                            device.setCancelable(true)
                            // Each label is the name followed directly by the address, with no
                            // separator. Because map keeps the order, the chosen index points at
                            // the same entry in list.
                            device.show(list.map { it.device.name + it.device.address }, { index ->
                                stopLoadingAnimation()
                                MoboKeyManager.getInstance().connect(list[index]) {
                                    if (it != SQError.NoErr) {
                                        // Only a failed connect is logged here. A success adds
                                        // nothing from this callback.
                                        logMessage(it)
                                    }
                                }
                            })
                            // Cancelling the picker without a choice only stops the animation, and
                            // no connect is attempted.
                            device.onCancelCallback = SQResult {
                                stopLoadingAnimation()
                            }
                        }
                    }
                }
            }
        }
        self.btnDisonnect.setOnClickListener {
            MoboKeyManager.getInstance().disconnect()
        }
        self.btnLock.setOnClickListener {
            MoboKeyManager.getInstance().lock()
        }
        self.btnUnlock.setOnClickListener {
            MoboKeyManager.getInstance().unlock()
        }
        self.btnPushPowerOn.setOnClickListener {
            MoboKeyManager.getInstance().powerOn()
        }
        self.btnPushPowerOff.setOnClickListener {
            MoboKeyManager.getInstance().powerOff()
        }
        self.btnAcc.setOnClickListener {
            MoboKeyManager.getInstance().accOn()
        }
        self.btnStart.setOnClickListener {
            MoboKeyManager.getInstance().start()
        }
        self.btnAutoLockOn.setOnClickListener {
            MoboKeyManager.getInstance().autoLockOn()
        }
        self.btnAutoLockOff.setOnClickListener {
            MoboKeyManager.getInstance().autoLockOff()
        }
        self.btnCarTypePush.setOnClickListener {
            MoboKeyManager.getInstance().setCarTypePush()
        }
        self.btnCarTypeSelf.setOnClickListener {
            MoboKeyManager.getInstance().setCarTypeSelf()
        }
        return self.root
    }


    // Newest messages are shown at the top of the list
    private fun logMessage(message: String) {
        // Both branches end with the new message at index 0. For example, logging "A" and then "B"
        // leaves ["B", "A"].
        if (messages.size == 0) {
            messages.add(message)
        } else {
            messages.add(0, message)
        }
        // Makes the ListView call getCount and getView again, so the new top row appears.
        messagesAdapter.notifyDataSetChanged()
    }


}
