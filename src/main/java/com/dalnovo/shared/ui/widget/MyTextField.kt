/*
 * Wraps the outlined Material text field as a single-line field with a placeholder, passing the
 * text and its change callback straight through.
 */
package com.dalnovo.shared.ui.widget

import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun MyTextField(
    text: String,
    onTextChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    OutlinedTextField(
        value = text,
        onValueChange = onTextChange,
        modifier = modifier,
        enabled = enabled,
        singleLine = true,
        placeholder = { Text(placeholder) },
    )
}
