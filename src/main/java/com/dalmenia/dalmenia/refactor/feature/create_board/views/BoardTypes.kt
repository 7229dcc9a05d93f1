/*
 * The three board types offered when creating a board. Each binds a drawable, a display name, a
 * BoardKind group, a server type string, a text color resource and an element type. The Gson
 * annotations serialize each constant under its own name and expose the fields.
 */
package com.dalmenia.dalmenia.refactor.feature.create_board.views

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElementType
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class BoardTypes(@SerializedName("res") @Expose val res: Int,
                      @Expose val displayName : String,
                      @Expose val group : BoardKind,
                      @Expose val serverType : String = displayName.toLowerCase(),
                      @Expose val textColor : Int,
                      @Expose val type : BoardElementType = BoardElementType.orphan)
                      {
                        /**
                         * MAIN and SHAREABLE pass explicit server types, "public" and "share",
                         * instead of the lowercased name.
                         */
                        @SerializedName("MAIN") MAIN(R.drawable.dapuls_boards_group_icon,    "Main",      BoardKind.main_board,     "public", R.color.mon_blackish),
                        @SerializedName("SHAREABLE") SHAREABLE(R.drawable.dalmenia_shared_boards, "Shareable",  BoardKind.shared_board,   "share", R.color.mon_purple),
                        @SerializedName("PRIVATE") PRIVATE(R.drawable.dalmenia_private,     "Private",   BoardKind.private_board,               textColor = R.color.mon_pink),
                      }
