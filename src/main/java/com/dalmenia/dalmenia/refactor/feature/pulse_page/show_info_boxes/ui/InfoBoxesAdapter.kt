/*
 * Shows a RecyclerView of CollaborationBox items as expandable cards of three kinds: HTML notes in
 * a WebView, file lists with an image gallery, and question-and-answer lists. The view type comes
 * from matching the box's type string against an enum constant name. Every kind shares one card
 * shell, and the kind's own layout is added to the shell's content frame, hidden at first. Tapping
 * a card's top bar reports analytics, then shows a snackbar for an empty box or rotates the expand
 * icon and hands the content view to the collapser. Binding fills the kind's content first, then
 * the shared title line and the empty-box styling.
 */
package com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui

import android.net.Uri
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData
import com.dalmenia.dalmenia.refactor.feature.full_screen_image_view.ImageActivity
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesAnalytics
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response.CollaborationBox
import com.dalmenia.dalmenia.refactor.tools.events.ShowFullImageEvent
import com.dalmenia.dalmenia.refactor.tools.extensions.isVisible
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory
import com.dalmenia.dalmenia.refactor.tools.utils.DalmeniaWebClient
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter
import com.dalmenia.dalmenia.refactor.ui.adapters.galleries.BaseGalleryAdapter
import com.dalmenia.dalmenia.refactor.ui.utils.FeedTimeParser
import com.dalmenia.dalmenia.refactor.ui.views.FileAssetsLayout
import com.dalmenia.dalmenia.refactor.ui.views.FlingRecyclerView

import org.greenrobot.eventbus.EventBus

class InfoBoxesAdapter(val activity: AppCompatActivity,
                       val eventBus: EventBus,
                       val downloadService: DownloadService,
                       val horizontalGalleryManager: ImageHorizontalGalleryManager,
                       val collapser: InfoBoxesCollapser,
                       val analytics: InfoBoxesAnalytics) :
    BaseRecyclerAdapter<CollaborationBox>(activity) {

    /**
     * Constant names must equal the response's type strings exactly, case included, because
     * findMatch compares names; each constant's ordinal is the view type.
     */
    enum class InfoBoxesTypes { rich_text, file_list, faq_list }

    /**
     * Looked up only when the first snackbar is shown, so the activity's layout must contain the
     * container coordinator by the time a top bar is tapped.
     */
    val viewGroup: View by lazy {
        activity.findViewById<CoordinatorLayout>(R.id.container)
    }
    /**
     * Every note WebView bound here shares this one client; the non-null assertion throws during
     * construction if the factory returns null.
     */
    val mWebClient: DalmeniaWebClient =
        DalmeniaWebClient.htmlTemplateWebView(context, eventBus, downloadService, null, null)!!

    /**
     * Returns the ordinal of the constant with this exact name, so "file_list" gives 1, or null
     * when no constant matches.
     */
    fun findMatch(name: String): Int? = InfoBoxesTypes.values().find { it.name == name }?.ordinal

    /**
     * A null type is looked up as an empty string, which matches no constant, so the base class's
     * view type is used; onCreateViewHolder accepts it only if it equals one of the three
     * ordinals.
     */
    override fun getItemViewType(position: Int): Int =
        findMatch(data[position].type ?: "") ?: super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup?, inflater: LayoutInflater, viewType: Int): RecyclerView.ViewHolder {
        // Each kind starts from the same shell; its own layout is attached before the holder is
        // built, so the holder's findViewById calls can reach views in both layouts.
        val mainView = inflater.inflate(R.layout.list_item_info_box_main_item, parent, false) as ViewGroup

        return when (viewType) {
            InfoBoxesTypes.rich_text.ordinal -> {
                createNoteViewHolder(parent, inflater, mainView)
            }

            InfoBoxesTypes.file_list.ordinal -> {
                createFileViewHolder(parent, inflater, mainView)
            }

            InfoBoxesTypes.faq_list.ordinal -> {
                createFaqViewHolder(parent, inflater, mainView)
            }

            else -> throw IllegalStateException("cannot find element for type $viewType")
        }
    }

    /**
     * The holder's class picks the binder for the kind's content; shared title and empty styling
     * are applied afterwards to any BaseViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = getItem(position)

        when (holder) {
            is NoteViewHolder -> bindNoteItem(holder, item)
            is FileListViewHolder -> bindFileListItem(holder, item)
            is FaqViewHolder -> bindFaqItem(holder, item)
        }

        when (holder) {
            is BaseViewHolder -> {
                bindItemTitle(item, holder)

                // A null item counts as empty: the top bar drops to alpha 0.25 and elevation to
                // 0.5, against 1 and 4 for a box with content.
                val isEmpty = item?.empty ?: true
                ViewCompat.setAlpha(holder.expandBar, if (isEmpty) 0.25f else 1f)
                holder.root.cardElevation = if (isEmpty) 0.5f else 4f
            }
        }

    }

    /**
     * Text reads "Updated <time ago> by <name>"; a null updatedBy or name gives an empty name, and
     * a null item leaves the title unchanged.
     */
    private fun bindItemTitle(item: CollaborationBox?, holder: BaseViewHolder) {
        item?.let {
            val s = item.updatedBy?.name ?: ""
            val date = FeedTimeParser.getTimeAgo(item.updatedAt)
            holder.itemTitle.text = "Updated $date by $s"
        }
    }

    private fun createFaqViewHolder(parent: ViewGroup?, inflater: LayoutInflater, mainView: ViewGroup): RecyclerView.ViewHolder {
        // add another item view layout
        val inflated = inflater.inflate(R.layout.list_item_info_box_faq_view, parent, false)
        // The content is added GONE below the top bar, so only the expand toggle reveals it.
        addViewToContentFrame(mainView, inflated)

        // create view holder
        val viewHolder = FaqViewHolder(mainView)

        setExpandBarAction(viewHolder) {
            toggleExpandState(viewHolder, viewHolder.faq_container)
        }

        return viewHolder
    }

    private fun createFileViewHolder(parent: ViewGroup?, inflater: LayoutInflater, mainView: ViewGroup): RecyclerView.ViewHolder {
        // add another item view layout
        val inflated = inflater.inflate(R.layout.list_item_info_box_file_assets_view, parent, false)
        addViewToContentFrame(mainView, inflated)

        // create view holder
        val viewHolder = FileListViewHolder(mainView)

        // The gallery is set up once per holder. Its click listener reads the bound item at click
        // time through getDataFromHolder, so it follows whatever item a reused holder currently
        // shows.
        horizontalGalleryManager.setup(viewHolder.horizontalImageGallery, object : BaseGalleryAdapter.ClickListener {
            override fun onAddFileClicked() {
            }

            override fun onImageClicked(image: View?, position: Int, imageUri: Uri?, id: String?) {
                // Only image assets are passed on, so the clicked position indexes this filtered
                // list, which matches the image-only list bindFileListItem gives the gallery.
                val attachments = getDataFromHolder(viewHolder)?.data?.assets?.filter { it.isImage }

                if (attachments != null) {
                    val imageParams = ImageActivity.ImageParams(image, position)

                    eventBus.post(ShowFullImageEvent(id, ArrayList(attachments), null, imageParams))
                }
            }

            override fun onTakePictureClicked() {
            }
        })


        setExpandBarAction(viewHolder) {
            // The file container is looked up on every tap rather than kept in the holder.
            val file_layout_container = viewHolder.view.findViewById<LinearLayout>(R.id.file_layout_container)
            toggleExpandState(viewHolder, file_layout_container)
        }

        return viewHolder
    }

    private fun createNoteViewHolder(parent: ViewGroup?, inflater: LayoutInflater, mainView: ViewGroup): RecyclerView.ViewHolder {
        // add another item view layout
        val inflated = inflater.inflate(R.layout.list_item_info_box_note_view, parent, false)
        addViewToContentFrame(mainView, inflated)

        // create ViewHolder
        val viewHolder = NoteViewHolder(mainView, eventBus)

        setExpandBarAction(viewHolder) {
            toggleExpandState(viewHolder, viewHolder.webViewContainer)
        }

        return viewHolder
    }

    private fun bindFaqItem(holder: FaqViewHolder, item: CollaborationBox?) {
        holder.boxTitle.text = "Q&A List"
        holder.noteIcon.setImageResource(R.drawable.ic_qa)

        // Old rows are cleared first because holders are reused; without this a recycled card
        // would gain a second set of rows. A null item or item list leaves the container empty.
        holder.faq_container.removeAllViews()
        item?.data?.items?.map { FaqItemView(context, null, 0, it) }?.forEach {
            holder.faq_container.addView(it)
        }

        val childCount = holder.faq_container.childCount
    }


    private fun bindFileListItem(holder: FileListViewHolder, item: CollaborationBox?) {
        holder.boxTitle.text = "File List"
        holder.noteIcon.setImageResource(R.drawable.ic_attachment)

        // Non-image assets go to the file layout, and image assets, wrapped as
        // AttachmentImageData, go to the gallery; if assets is null, neither view is updated.
        item?.data?.assets?.let { assets ->
            val fileItems = assets.filter { it.isImage == false }
            val imageItems = assets.filter { it.isImage }.map { AttachmentImageData(it) }

            horizontalGalleryManager.addImages(holder.horizontalImageGallery, imageItems)
            holder.fileAssetsLayout.addAttachments(fileItems, false)
        }
    }

    private fun bindNoteItem(holder: NoteViewHolder, item: CollaborationBox?) {
        holder.boxTitle.text = "Note"
        holder.noteIcon.setImageResource(R.drawable.ic_info_box_note)

        // HTML is loaded only for boxes flagged isInfoBox; for other items the WebView is not
        // touched.
        if (item?.isInfoBox == true) {
            holder.webView.settings.javaScriptEnabled = true
            holder.webView.webViewClient = mWebClient

            // Relative links and resources in the HTML resolve against the mobile base URL passed
            // here.
            holder.webView.loadDataWithBaseURL(UrlFactory.getBaseMobileUrl(), item.data?.content, "text/html", "UTF-8", null)
        }
    }

    /**
     * If the holder has no item, a tap does nothing, not even analytics; otherwise the click is
     * reported for both empty and non-empty boxes.
     */
    private fun setExpandBarAction(viewHolder: BaseViewHolder, clickAction: () -> Unit) {
        viewHolder.expandBar.setOnClickListener {
            getDataFromHolder(viewHolder)?.let { data ->

                analytics.reportInfoBoxClicked(data)

                if (data.empty)  {
                    Snackbar.make(viewGroup, "This info box is empty", Snackbar.LENGTH_LONG).show()
                } else {
                    clickAction()
                }
            }
        }
    }

    private fun addViewToContentFrame(mainView: ViewGroup, inflated: View?) {
        // The rule places the content below the top bar. This works because content_frame is a
        // RelativeLayout holding that bar.
        val vgParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        vgParams.addRule(RelativeLayout.BELOW, R.id.info_box_top_bar)
        inflated?.visibility = View.GONE

        mainView.findViewById<RelativeLayout>(R.id.content_frame).addView(inflated, vgParams)
    }

    private fun toggleExpandState(viewHolder: BaseViewHolder, toggleView: View) {
        // The target angle is read before toggleHeight runs: content visible now gives 180
        // degrees, hidden content gives 0. Because the rotation is absolute, repeated taps
        // alternate between the two.
        val rotation = if (toggleView.isVisible()) 180f else 0f
        ViewCompat.animate(viewHolder.expandIcon).rotation(rotation).start()

        collapser.toggleHeight(toggleView)
    }

    /**
     * These are views of the shared card shell, looked up once when a holder is created.
     */
    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val expandBar: View = view.findViewById<RelativeLayout>(R.id.info_box_top_bar)
        val root: CardView = view.findViewById<CardView>(R.id.root)
        val expandIcon: View = view.findViewById<ImageView>(R.id.expand_icon)
        val boxTitle: TextView = view.findViewById<TextView>(R.id.info_boxes_title)
        val itemTitle: TextView = view.findViewById<TextView>(R.id.item_text)
        val noteIcon: ImageView = view.findViewById<ImageView>(R.id.icon)
    }

    class NoteViewHolder(val view: View, val eventBus: EventBus) : BaseViewHolder(view) {
        val webView: WebView = view.findViewById<WebView>(R.id.webview)
        /**
         * This container, not the WebView itself, is the view that the expand bar shows and hides.
         */
        val webViewContainer: View = view.findViewById<FrameLayout>(R.id.webview_container)
    }

    class FileListViewHolder(val view: View) : BaseViewHolder(view) {
        val fileAssetsLayout: FileAssetsLayout = view.findViewById<FileAssetsLayout>(R.id.fileAssetsLayout)
        val horizontalImageGallery: FlingRecyclerView = view.findViewById<FlingRecyclerView>(R.id.horizontal_recycler_view)
    }

    class FaqViewHolder(val view: View) : BaseViewHolder(view) {
        /**
         * Rebuilt from FaqItemView rows on every bind, and shown or hidden by the expand bar.
         */
        val faq_container: ViewGroup = view.findViewById<LinearLayout>(R.id.faq_container)
    }
}
