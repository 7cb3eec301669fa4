/*
 * Shows a top app bar that switches between a centered title with a search button and an animated
 * search text field. The caller owns the visibility flag: the title row's button asks to show the
 * field, and the field's clear button or loss of focus asks to hide it. Text edits flow out
 * through onSearchTextChanged, and hiding the field reports an empty string so the caller's search
 * resets.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.ContentAlpha
import org.dalrevio.airlykmm.android.R

/**
 * Start padding on the title, which offsets the centered text against the search button at the
 * row's end.
 */
private val TitleIconSize = 56.dp

@Composable
fun DalrevioAppBar(
  title: String,
  changeSearchFieldVisibility: (Boolean) -> Unit,
  onSearchTextChanged: (String) -> Unit,
  searchFieldVisible: Boolean = false
) {

  // Runs on first composition and on each visibility change, so a hidden field reports "" once at
  // start and again every time the field closes.
  LaunchedEffect(key1 = searchFieldVisible) {
    if (!searchFieldVisible) onSearchTextChanged("")
  }

  TopAppBar {
    // Enters from half its width away on a medium-low stiffness spring and exits by sliding its
    // full width out.
    AnimatedVisibility(
      visible = searchFieldVisible,
      enter = slideInHorizontally(
        initialOffsetX = { it / 2 },
        animationSpec = spring(
          visibilityThreshold = IntOffset.VisibilityThreshold,
          stiffness = Spring.StiffnessMediumLow
        )
      ),
      exit = slideOutHorizontally(targetOffsetX = { it })
    ) {
      // Clearing only closes the field; the empty text is sent by the effect above once visibility
      // turns false.
      SearchFieldRow(
        onTextChanged = { onSearchTextChanged(it) },
        onClearClicked = { changeSearchFieldVisibility(false) }
      )
    }
    // Uses the default transitions, so during a switch both rows can be in the bar at once.
    AnimatedVisibility(
      visible = !searchFieldVisible
    ) {
      TitleAndIconRow(
        title = title,
        searchIconClicked = { changeSearchFieldVisibility(true) }
      )
    }

  }
}

@Composable
fun SearchFieldRow(
  onTextChanged: (String) -> Unit,
  onClearClicked: () -> Unit
) {

  // The text lives only in this composable, so it starts empty each time the field is shown again.
  val (textState, setTextValue) = remember { mutableStateOf(TextFieldValue()) }

  val textColor = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)

  // Remembers the last focus state so the handler below acts only on a real loss of focus, not on
  // the first unfocused report.
  val focusState = remember { mutableStateOf(false) }
  val focusRequester = remember { FocusRequester() }

  // The search key reports the current text again, even if unchanged.
  val keyboardActions = KeyboardActions(
    onSearch = {
      focusRequester.freeFocus()
      onTextChanged(textState.text)
    }
  )

  TextField(
    value = textState,
    onValueChange = { textFieldValue ->
      if (textFieldValue.text != textState.text) onTextChanged(textFieldValue.text)
      setTextValue(textFieldValue)
    },
    modifier = Modifier
      .fillMaxWidth()
      .focusRequester(focusRequester)
      .onFocusChanged {
        // Losing focus after having had it clears the text and closes the search field
        if (focusState.value && !it.isFocused) {
          setTextValue(TextFieldValue(""))
          onClearClicked()
        }
        // Updated after the check, so the next event compares against the previous state.
        focusState.value = it.isFocused
      },
    placeholder = {
      Text(
        text = stringResource(id = R.string.maps_toolbar_search_hint),
        color = textColor
      )
    },
    leadingIcon = {
      Icon(
        imageVector = Icons.Default.Search,
        tint = LocalContentColor.current,
        contentDescription = null
      )
    },
    trailingIcon = {
      IconButton(
        onClick = {
          setTextValue(TextFieldValue(""))
          onClearClicked()
        }
      ) {
        Icon(
          imageVector = Icons.Default.Clear,
          tint = LocalContentColor.current,
          contentDescription = null
        )
      }
    },
    singleLine = true,
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Search),
    keyboardActions = keyboardActions,
    shape = MaterialTheme.shapes.small,
    colors = TextFieldDefaults.textFieldColors(
      backgroundColor = Color.Transparent,
      cursorColor = textColor,
      focusedIndicatorColor = Color.Transparent
    )
  )

  // Runs after every successful recomposition of this row, including after each keystroke, so the
  // field keeps asking for focus while shown.
  SideEffect {
    focusRequester.requestFocus()
  }

}

@Composable
fun TitleAndIconRow(
  title: String,
  searchIconClicked: () -> Unit
) {

  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {

    // Takes all width left by the icon button and centers the title within it.
    Text(
      text = title,
      modifier = Modifier
        .weight(1f)
        .padding(start = TitleIconSize),
      textAlign = TextAlign.Center
    )

    // Draws the search icon at medium content alpha.
    CompositionLocalProvider(
      LocalContentAlpha provides ContentAlpha.medium
    ) {

      IconButton(
        onClick = { searchIconClicked.invoke() },
      ) {
        Icon(
          imageVector = Icons.Filled.Search,
          modifier = Modifier,
          contentDescription = null,
        )
      }
    }

  }
}
