/*
 * Provides the shared pieces of the settings rows. ConfigTemplate sets a title beside a value
 * control, with optional nested content below. ConfigurableTitle shows the title, the description
 * as help, and the text describe gives for the current value. Choices draws one radio button per
 * option.
 */
package com.dalnovo.desktop.ui.configurable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalnovo.shared.ui.configurable.Configurable
import com.dalnovo.shared.ui.widget.Help
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.ui.WithContentAlpha

/** One settings row: [title] beside [value], with [nestedContent] under them. */
@Composable
fun ConfigTemplate(
    modifier: Modifier,
    title: @Composable () -> Unit,
    value: @Composable () -> Unit,
    nestedContent: @Composable () -> Unit = {},
) {
    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the title take all the width the value control leaves, pushing the
            // control to the right edge.
            Box(Modifier.weight(1f)) { title() }
            value()
        }
        nestedContent()
    }
}

/** The title of [configurable] with its description as help, over what its value is now. */
@Composable
fun <T> ConfigurableTitle(configurable: Configurable<T>) {
    // Collecting backedBy recomposes the summary line whenever the value changes, whether from
    // this row or elsewhere.
    val value by configurable.backedBy.collectAsState()
    Column(Modifier.padding(8.dp)) {
        Row {
            Text(configurable.title.rememberString(), fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(8.dp))
            Help(configurable.description.rememberString())
        }
        WithContentAlpha(0.75f) {
            // describe turns the current value into text; for a speed limit, for example, 0
            // becomes the unlimited text.
            Text(configurable.describe(value).rememberString())
        }
    }
}

/** A radio button with its [label] for each of [options], [selected] marked. */
@Composable
fun <T> Choices(options: List<T>, selected: T, onSelect: (T) -> Unit, label: @Composable (T) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        for (option in options) {
            // Marking uses equality, so a button is marked only if selected equals that option.
            // onSelect receives the clicked option even when it is already selected.
            RadioButton(option == selected, { onSelect(option) })
            label(option)
        }
    }
}
