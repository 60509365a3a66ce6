/*
 * Shows a row of one-character edit fields for entering a fixed-length code and reports the joined
 * value. setup builds the fields and connects each field's TextWatcher to textChanged. textChanged
 * moves focus forward after one character, moves it back when a field empties, and pushes an extra
 * character into the next field. The shared pausewatcher flag is raised around programmatic
 * setText calls so those edits do not re-enter textChanged.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.drawable.DrawableCompat
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class DigiTextField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Kept in display order, because textChanged uses positions in this list to choose which
     * neighbour to focus.
     */
    var fields = ArrayList<AppCompatEditText>()
    var completed: ((String) -> Unit)? = null
    var onEdit: (() -> Unit)? = null
    /**
     * While true, textChanged returns at once, so setText calls made inside it or in clear cause
     * no focus moves or callbacks.
     */
    var pausewatcher: Boolean = false

    /**
     * Joins the field contents, so fields "1", "", "3" give "13". Its length equals the field
     * count only when every field holds one character.
     */
    val text get():String
    {
        return fields.map { "${it.text}" }.joinToString("")
    }

    init {
        initUI()
    }

    fun initUI() {
        this.orientation = HORIZONTAL
    }

    fun setup(digits: Int, completed: (String) -> Unit, onEdit: () -> Unit) {
        this.completed = completed
        this.onEdit = onEdit

        // Clearing first lets setup be called again to rebuild the row with a different number of
        // fields.
        removeAllViews()
        fields.clear()

        for (i in 1..digits) {
            val field = AppCompatEditText(context)

            field.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    textChanged(field)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })

            field.textAlignment = View.TEXT_ALIGNMENT_CENTER
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

            // Only fields after the first get a start margin, so the spacing falls between fields
            // and not before the row.
            if (fields.size > 0) {
                params.marginStart = Utilities.getDPFromPixels(20)
            }

            addView(field, params)
            fields.add(field)
            configureInput(field)
        }
    }

    fun configureInput(editText: AppCompatEditText) {
        editText.setBackgroundResource(R.drawable.edit_text_line_background)

        // Tint the underline with the controls color while focused
        editText.setOnFocusChangeListener { _, b ->
            var drawable = AppCompatResources.getDrawable(AppSettings.getDefaultContext(), R.drawable.edit_text_line_background)
            drawable = DrawableCompat.wrap(drawable!!)

            // Reloaded and retinted on each focus change: controlsColor when the field gains
            // focus, labelsColor when it loses focus.
            DrawableCompat.setTint(drawable, if(b) ColorManager.controlsColor else ColorManager.labelsColor)
            editText.background = drawable
        }
    }

    fun textChanged(textField: AppCompatEditText) {
        if(pausewatcher) return

        // Stays 0 if textField is not found in fields.
        var index = 0
        for(f in fields)
        {
            if(f == textField)
            {
                index = fields.indexOf(f)
                break
            }
        }

        if(textField.text?.length == 1)
        {
            if(index < fields.size-1)
            {
                fields[index+1].requestFocus()
            }
        }
        else if(textField.text!!.length > 1)
        {
            // Keep one character per field; the overflow moves on to the next field
            if(index == fields.size-1)
            {
                Utilities.dismissKeyboard(textField)

                // If the last field held "4" and "9" is typed, it becomes "49" and is trimmed to
                // "9".
                pausewatcher = true

                textField.setText("${textField.text}".last().toString())

                pausewatcher = false
            }
            else
            {
                // If a field held "3" and "7" is typed, it becomes "37". The next field gets "7"
                // and takes focus, and this field keeps "3". The next field's watcher is paused,
                // so its focus move is done here.
                pausewatcher = true

                val next = fields[index+1]
                next.setText("${textField.text}".last().toString())
                next.requestFocus()

                textField.setText("${textField.text}".dropLast(1))

                pausewatcher = false
            }
        }
        else if(index > 0)
        {
            // Reached when the field has become empty, so deleting a character moves focus back
            // one field.
            fields[index-1].requestFocus()
        }

        // Runs after every unpaused edit, so completed can fire more than once while all fields
        // stay full.
        if(text.length == fields.size)
        {
            completed?.invoke(text)
        }
        else
        {
            onEdit?.invoke()
        }
    }

    fun clear()
    {
        for(f in fields)
        {
            // Paused for each field, so clearing fires neither completed nor onEdit.
            pausewatcher = true
            f.setText("")
            pausewatcher = false
        }
    }

    fun setTextSize(size: Float)
    {
        for(f in fields)
        {
            f.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            // The width comes from the same size value, so the fields widen as the text size
            // grows.
            f.setWidth(Utilities.getDPFromPixels(size.toInt()))
        }
    }

    fun setTextColor(color: Int)
    {
        for(f in fields)
        {
            f.setTextColor(color)
        }
    }
}
