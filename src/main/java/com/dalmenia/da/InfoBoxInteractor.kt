/*
 * Fetches a pulse's info boxes and the HTML template together, then wraps the content of each
 * rich-text collaboration box in that template before emitting the response. Observable.zip pairs
 * one item from each source, so nothing is emitted until both have emitted. The private extension
 * changes the boxes in place, so the same response object is passed on.
 */
package com.dalmenia.da

import com.dalmenia.dalmenia.refactor.feature.extended_post.html_template.HtmlTemplateInteractor
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.InfoBoxesVIP
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response.CollaborationBox
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response.InfoBoxesResponse
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.ui.InfoBoxesAdapter
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi
import rx.Observable
import rx.functions.Func2

class InfoBoxInteractor(serverApi: MobileServerApi, templateInteractor: HtmlTemplateInteractor, mentionConverter: PostLinksConverter) :
        InfoBoxesVIP.Interactor {

    val serverApi      = serverApi
    val templateInteractor = templateInteractor
    val mentionConverter   = mentionConverter

    override fun getInfoBoxes(pulseId: String): Observable<InfoBoxesResponse> {
        // The zip function returns the server response itself after the boxes have been rewritten;
        // when collaborationBoxes is null it is returned unchanged.
        return Observable.zip(
                serverApi.getInfoBoxes(pulseId),
                templateInteractor.getHtmlTemplate(),
                Func2 t@ { infoBoxesResponse: InfoBoxesResponse, htmlTemplate: String
                    ->
                    infoBoxesResponse.collaborationBoxes?.let {
                        it.parseNoteHtml(htmlTemplate)
                    }
                    return@t infoBoxesResponse
                })
    }

}

// Wraps the content of each rich text box in the HTML template.
private fun List<CollaborationBox>.parseNoteHtml(htmlTemplate: String){
    // Boxes are matched by comparing type with the enum constant's name; map is used only for its
    // side effect, and its result is discarded.
    filter { it.type == InfoBoxesAdapter.InfoBoxesTypes.rich_text.name }
            .map {
                // For a template "<div>{{POST_BODY}}</div>" and content "Hi", content becomes
                // "<div>Hi</div>"; null content yields the bare template, and a box with null data
                // is left unchanged.
                it.data?.content = htmlTemplate.replace("{{POST_BODY}}", it.data?.content ?: "")
            }
}
