/*
 * Shows a dialog that pages horizontally through tutorial pages, with a row of dot indicators and
 * a label that reads skip or done. The caller hands over the pages through show(tutorialPages)
 * before the view is built. onCreateView then makes one dot per page, attaches an adapter that
 * binds each page's image, title, message and colors, and registers a page-change callback. On
 * each selection the callback redraws the dots, switches the label text, recolors the label and
 * dialog background from that page, and rebinds the label's click handler. Closing from the last
 * page writes an identifier of the page list under a fixed key.
 */
package driver.insoftdev.androidpassenger.userInterface.profile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.TutorialDialogLayoutBinding
import driver.insoftdev.androidpassenger.databinding.TutorialPageBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.DefaultsManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.model.TutorialPage
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment

class TutorialDialogFragment: BaseDialogFragment()
{
    /**
     * Must be set before onCreateView runs, because the dots and the adapter are built from it
     * only once; an empty list gives no dots and no pages.
     */
    var tutorialPages = arrayListOf<TutorialPage>()
    /**
     * Kept in the same order as tutorialPages, so a dot's index equals its page position.
     */
    var dots = arrayListOf<ImageView>()

    /**
     * Stores the given list reference and then shows the dialog; assigning after show() would be
     * too late for the dots and adapter.
     */
    fun show(tutorialPages: ArrayList<TutorialPage>)
    {
        this.tutorialPages = tutorialPages
        show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val binding = TutorialDialogLayoutBinding.inflate(inflater)

        binding.skipLabel.setTextColor(ColorManager.controlsColor)

        // Only the count of pages matters here; each page adds one gray, empty dot sized 15 and
        // spaced 2 through Utilities.getDPFromPixels.
        for (page in tutorialPages)
        {
            val view = ImageView(context)
            view.setImageResource(R.drawable.simple_empty_dot_icon)
            ColorManager.setColorForImageView(view, Color.LTGRAY)
            val params = LinearLayout.LayoutParams(Utilities.getDPFromPixels(15), Utilities.getDPFromPixels(15))
            params.setMargins(Utilities.getDPFromPixels(2), Utilities.getDPFromPixels(2), Utilities.getDPFromPixels(2), Utilities.getDPFromPixels(2))
            binding.dotsLayout.addView(view, params)
            dots.add(view)
        }

        val adapter = TutorialPageAdapter(tutorialPages)
        binding.viewPager.setAdapter(adapter)
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        binding.viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback()
        {
            override fun onPageSelected(position: Int)
            {
                super.onPageSelected(position)
                updateDotLayout(position)
                // With three pages, position 2 is the last one and the label reads done; positions
                // 0 and 1 read skip.
                if (position == tutorialPages.size - 1)
                {
                    binding.skipLabel.text = Localization.capitalizedSentence(R.string.done)
                }
                else
                {
                    binding.skipLabel.text = Localization.capitalizedSentence(R.string.skip)
                }

                // A page color string goes through Color.parseColor, which throws
                // IllegalArgumentException for an unparseable value; a null color falls back to
                // the ColorManager default.
                binding.skipLabel.setTextColor(tutorialPages[position].textColor?.let { Color.parseColor(it) } ?: ColorManager.controlsColor)
                binding.root.setBackgroundColor(tutorialPages[position].backgroundColor?.let { Color.parseColor(it) } ?: ColorManager.secondaryThemeColor)

                // The listener is replaced on every selection so it captures the current position;
                // tapping on an earlier page only dismisses.
                binding.skipLabel.setOnClickListener(View.OnClickListener {
                    dismiss()
                    if (position == tutorialPages.size - 1)
                    {
                        // Only leaving from the last page records the tutorial as seen.
                        DefaultsManager.writeStringToFile(TutorialPage.getUniqueIdentifier(tutorialPages), "CSTutorialKey")
                    }
                })
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int)
            {
                super.onPageScrollStateChanged(state)
            }
        })

        return binding.root
    }

    /**
     * Each dot's index comes from indexOf, a linear search, and is compared with the selected
     * position; both branches apply the same gray tint, so only the filled or empty drawable
     * differs.
     */
    private fun updateDotLayout(selected: Int)
    {
        for (view in dots)
        {
            if (dots.indexOf(view) == selected)
            {
                view.setImageResource(R.drawable.simple_full_dot_icon)
                ColorManager.setColorForImageView(view, Color.LTGRAY)
            }
            else
            {
                view.setImageResource(R.drawable.simple_empty_dot_icon)
                ColorManager.setColorForImageView(view, Color.LTGRAY)
            }
        }
    }

    class TutorialPageAdapter(val pages: ArrayList<TutorialPage>): RecyclerView.Adapter<TutorialPageAdapter.ViewPagerHolder>()
    {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerHolder
        {
            // attachToParent is false because the pager's RecyclerView adds the item view itself.
            val binding = TutorialPageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // These colors are defaults for a fresh holder; onBindViewHolder sets both label
            // colors again, so the message ends up in textColor rather than labelsColor when a
            // page has no color.
            binding.titleLabel.setTextColor(ColorManager.textColor)
            binding.messageLabel.setTextColor(ColorManager.labelsColor)
            binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
            return ViewPagerHolder(binding)
        }

        override fun getItemCount(): Int
        {
            return pages.count()
        }

        override fun onBindViewHolder(holder: ViewPagerHolder, position: Int)
        {
            val page = pages[position]

            // Holders are recycled, so every branch below resets its view; otherwise a previous
            // page's image, text or color could remain.
            if (page.image != null)
            {
                Utilities.loadImage(page.image, holder.binding.image)
            }
            else
            {
                holder.binding.image.setImageResource(R.drawable.placeholder_car_icon)
            }

            if (page.title != null)
            {
                holder.binding.titleLabel.text = page.title
                holder.binding.titleLabel.visibility = View.VISIBLE
            }
            else
            {
                // GONE removes the label from the layout, so an absent title takes no space.
                holder.binding.titleLabel.visibility = View.GONE
            }

            if (page.message != null)
            {
                holder.binding.messageLabel.text = page.message
                holder.binding.messageLabel.visibility = View.VISIBLE
            }
            else
            {
                holder.binding.messageLabel.visibility = View.GONE
            }

            if (page.backgroundColor != null)
            {
                holder.binding.root.setBackgroundColor(Color.parseColor(page.backgroundColor))
            }
            else
            {
                holder.binding.root.setBackgroundColor(ColorManager.secondaryThemeColor)
            }

            // One page color applies to both title and message.
            if (page.textColor != null)
            {
                holder.binding.titleLabel.setTextColor(Color.parseColor(page.textColor))
                holder.binding.messageLabel.setTextColor(Color.parseColor(page.textColor))
            }
            else
            {
                holder.binding.titleLabel.setTextColor(ColorManager.textColor)
                holder.binding.messageLabel.setTextColor(ColorManager.textColor)
            }

        }

        inner class ViewPagerHolder(val binding: TutorialPageBinding): RecyclerView.ViewHolder(binding.root)
    }
}
