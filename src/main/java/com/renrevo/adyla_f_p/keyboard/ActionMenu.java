/*
 * Builds a list dialog of keyboard actions. The constructor fills a fixed list of two entries, and
 * createDialog shows them through an adapter that draws each entry's name and icon. A tap runs the
 * entry at the tapped position, so the list order is both the row order and the index order.
 */
package com.renrevo.adyla_f_p.keyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's menu of actions (the emoji palette, the shifted symbols), which the input method
 * shows over the keyboard; a tapped action runs.
 */
public class ActionMenu {
    /** The picture shown before an action's name. */
    public static final class Icon {
        final int drawableId;

        Icon(int drawableId) {
            this.drawableId = drawableId;
        }
    }

    /** An entry of the menu. */
    public abstract class Action {
        final String name;
        final Icon icon;

        protected Action(String name, Icon icon) {
            this.name = name;
            this.icon = icon;
        }

        protected abstract void run();
    }

    private final List<Action> actions = new ArrayList<>();

    ActionMenu(Context context) {
        actions.add(new EmojiModeAction(this, context.getString(R.string.action_emoji), new Icon(R.drawable.ic_key_on)));
        actions.add(new SymbolsShiftedModeAction(this, context.getString(R.string.action_symbols_shifted), new Icon(R.drawable.ic_key)));
    }

    AlertDialog createDialog(Context context) {
        final ArrayAdapter<Action> rows = new ArrayAdapter<Action>(context, android.R.layout.select_dialog_item,
                android.R.id.text1, actions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final TextView row = (TextView) super.getView(position, convertView, parent);
                // Without this the row would show the text ArrayAdapter takes from each item's
                // toString, and Action does not override toString.
                row.setText(actions.get(position).name);
                // The icon goes on the start side, so it sits on the right in right-to-left
                // layouts.
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(actions.get(position).icon.drawableId, 0, 0, 0);
                return row;
            }
        };
        // The click's which is the adapter position, so it indexes the same list the rows were
        // drawn from.
        return new AlertDialog.Builder(context).setTitle(R.string.action_menu_title)
                .setAdapter(rows, (dialog, which) -> actions.get(which).run()).create();
    }
}
