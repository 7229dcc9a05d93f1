/*
 * Connects board cell events on the app-wide EventBus to the board adapter and presenter, and only
 * receives them between onStart and onStop. "Edit clicked" events are handed unchanged to
 * EditEventsFactory.visit, one overload per event type. "Changed" events are first applied to the
 * adapter by event.accept(adapter), so the UI updates at once. Then the matching presenter call is
 * made, which takes the event's payload and the event itself. Pulse and cell changes are sent only
 * when the adapter can resolve both a pulse and a column at the event's position. Column-name
 * changes need a non-empty column id and new value.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui;

import android.text.TextUtils;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.EditEventsFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.ColorCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.color_cell.ColorCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.ColumnNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.DeleteColumnEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.EditColumnNameEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.date_cell.DateChangeEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell.NumberCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_cell.NumberChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.number_footer_cell.NumberFooterCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell.PersonCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell.PersonChangeEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.EditPulseNameEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.PulseNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.TagCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.TagsChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell.TextCellEditEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.text_cell.TextChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.LifeCycleComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CellEventHandler implements LifeCycleComponent {

	private NativeBoardVIP.Presenter presenter;
	/**
	 * Taken from the application component in the constructor, not injected, so every handler
	 * shares the app's single bus.
	 */
	private final EventBus eventBus;
	private EditEventsFactory editEventsFactory;
	/**
	 * Serves both as the visitor that change events apply themselves to, and as the lookup for the
	 * pulse and column at a cell position.
	 */
	private final NativeBoardAdapter adapter;

	public CellEventHandler(EditEventsFactory editEventsFactory, NativeBoardAdapter adapter, NativeBoardVIP.Presenter presenter) {
		this.presenter = presenter;
		eventBus = DalmeNiaApp.getAppComponent().getEventBus();
		this.editEventsFactory = editEventsFactory;
		this.adapter = adapter;
	}

	/**
	 * Registering here and unregistering in onStop keeps subscriptions limited to the started
	 * state. greenrobot EventBus throws if the same subscriber registers twice without
	 * unregistering in between.
	 */
	@Override public void onStart() {
		eventBus.register(this);
	}

	/**
	 * Nothing to do here; the bus subscription is handled only by onStart and onStop.
	 */
	@Override public void onResume() {

	}

	@Override public void onStop() {
		eventBus.unregister(this);
	}

	@Override public void onDestroy() {

	}

	/**
	 * All nine "edit clicked" handlers follow this pattern. They delegate to the factory's visit
	 * overload for the event's type and do not touch the adapter or presenter.
	 */
	@Subscribe public void onEditDateClicked(DateCellEditEvent event) {
		editEventsFactory.visit(event);
	}

	@Subscribe public void onEditTextClicked(TextCellEditEvent event) {
		editEventsFactory.visit(event);
	}

	@Subscribe public void onEditColorClicked(ColorCellEditEvent event) {
		editEventsFactory.visit(event);
	}

	@Subscribe public void onEditPersonClicked(PersonCellEditEvent event) {
		editEventsFactory.visit(event);
	}

	@Subscribe public void onEditNumberClicked(NumberCellEditEvent event) {
		editEventsFactory.visit(event);
	}

	@Subscribe public void onEditTagClicked(TagCellEditEvent event) {
		editEventsFactory.visit(event);
	}

	@Subscribe public void onEditPulseNameClicked(EditPulseNameEvent event) {
		editEventsFactory.visit(event);
	}

	@Subscribe public void onEditColumnNameClicked(EditColumnNameEvent event) {
		editEventsFactory.visit(event);
	}

	@Subscribe public void onNumberFooterClicked(NumberFooterCellEditEvent event) {
		editEventsFactory.visit(event);
	}

	/**
	 * All six cell "changed" handlers route through updateUIAndServer, which updates the adapter
	 * first and then the server.
	 */
	@Subscribe public void onColorCellChanged(ColorCellChangedEvent event) {
		updateUIAndServer(event);
	}

	@Subscribe public void onRemoveTagChanged(TagsChangedEvent event) {
		updateUIAndServer(event);
	}

	@Subscribe public void onDateCellChanged(DateChangeEvent event) {
		updateUIAndServer(event);
	}

	@Subscribe public void onNumberCellChanged(NumberChangedEvent event) {
		updateUIAndServer(event);
	}

	@Subscribe public void onTextCellChanged(TextChangedEvent event) {
		updateUIAndServer(event);
	}

	@Subscribe public void onPersonCellChanged(PersonChangeEvent event) {
		updateUIAndServer(event);
	}

	/**
	 * Pulse-name and column-name changes have their own helpers because each needs its own check
	 * and its own presenter call.
	 */
	@Subscribe public void onPulseNameChanged(PulseNameChangedEvent event) {
		changePulseName(event);
	}

	@Subscribe public void onColumnNameChanged(ColumnNameChangedEvent event) {
		changeColumnName(event);
	}

	/**
	 * Unlike the other change handlers, deletion has no precondition. The adapter removes the
	 * column first, then the presenter is told to delete it.
	 */
	@Subscribe public void onColumnDeleted(DeleteColumnEvent event) {
		event.accept(adapter);
		presenter.deleteColumn(event);
	}


	/**
	 * Both the pulse and the column must resolve at event.position. If either is null, the event
	 * is dropped whole: neither the adapter nor the presenter sees it.
	 */
	private void changePulseName(PulseNameChangedEvent event) {
		PulseData pulse = adapter.getPulse(event.position);
		AbstractColumn columnForPosition = adapter.getColumnForPosition(event.position);
		if (pulse != null && columnForPosition != null) {
			event.accept(adapter);
			presenter.updatePulseName(event.getChangePayload(), event);
		}
	}

	private void changeColumnName(ColumnNameChangedEvent event) {
		// TextUtils.isEmpty counts null as empty. A missing column id or a blank new name leaves
		// the UI and server untouched.
		if (TextUtils.isEmpty(event.columnId) || TextUtils.isEmpty(event.newValue)) {
			return;
		}
		event.accept(adapter);
		presenter.updateColumnName(event.newValue, event.getChangePayload(), event);
	}

	/**
	 * The server needs the column's type and id and the pulse id as a string. For example, pulseId
	 * 42 is sent as "42". All of these are looked up from the adapter by the event's position.
	 */
	private void sendChangeValueToServer(BaseCellChangedEvent event) {
		PulseData pulse = adapter.getPulse(event.position);
		AbstractColumn columnForPosition = adapter.getColumnForPosition(event.position);
		if (pulse != null && columnForPosition != null) {
			presenter.updateCellValue(columnForPosition.type, String.valueOf(pulse.pulseId), columnForPosition.id, event.getChangePayload(), event);
		}
	}
	
	/**
	 * The adapter is updated regardless of what follows. The server call happens only if
	 * sendChangeValueToServer then finds both a pulse and a column at the position.
	 */
	private void updateUIAndServer(BaseCellChangedEvent event) {
		event.accept(adapter);
		sendChangeValueToServer(event);
	}

}
