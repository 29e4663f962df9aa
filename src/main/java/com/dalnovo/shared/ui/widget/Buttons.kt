/*
 * Two buttons that show a text label: an outlined one for ordinary actions and a filled one in
 * myColors.primary for the main action.
 */
package com.dalnovo.shared.ui.widget

import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dalnovo.shared.util.ui.myColors

@Composable
fun ActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text)
    }
}

@Composable
fun PrimaryMainActionButton(
    text: String,
    modifier: Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    // Unlike ActionButton, modifier has no default here, so each caller must give one.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(backgroundColor = myColors.primary),
    ) {
        Text(text)
    }
}
