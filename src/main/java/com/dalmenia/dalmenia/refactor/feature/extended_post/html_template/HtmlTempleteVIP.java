/*
 * Contract for obtaining the post-body HTML template as an Observable string.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.html_template;

import rx.Observable;

public interface HtmlTempleteVIP {

    interface Interactor {
        Observable<String> getHtmlTemplate();
    }
}
