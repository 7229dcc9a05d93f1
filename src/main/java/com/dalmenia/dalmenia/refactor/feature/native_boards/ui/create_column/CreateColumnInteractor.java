/*
 * Creates a board column on the server and turns the JSON response into an AbstractColumn.
 * MobileServerApi comes from the given AppComponent, while ColumnFactory is the shared singleton
 * instance.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui.create_column;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.factories.ColumnFactory;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.google.gson.JsonObject;

import rx.Observable;

public class CreateColumnInteractor extends BaseInteractor {

    private final MobileServerApi mobileServerApi;
    private final ColumnFactory columnFactory;

    public CreateColumnInteractor(AppComponent appComponent)
    {
        super(appComponent);
        this.mobileServerApi = appComponent.getMobileServerApi();
        this.columnFactory = ColumnFactory.getInstance();
    }

    /**
     * The position is not sent to the server: the server only gets the board id and the column
     * JSON. Position is passed to the factory when the response is mapped, so a call with position
     * 3 produces a column built with position 3, and any null the factory returns passes on to
     * subscribers.
     */
    public Observable<AbstractColumn> createColumn(String boardId, JsonObject json, int position)
    {
        return mobileServerApi.createNewColumn(boardId, json)
                .map(jsonResponse -> columnFactory.getColumn(jsonResponse, position));
    }
}
