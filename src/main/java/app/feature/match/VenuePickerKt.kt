/*
 * Builds a full-screen venue picker on a map, where the user pans the map under a fixed centre pin
 * or searches by text, then confirms a coordinate pair with an optional venue.
 * LocationPickerDialog wraps LocationPickerScreen, which owns all picker state as remembered
 * MutableState holders. It passes those holders, not their values, to the map, search effect,
 * result list, locate-me control, permission launcher and confirm action. MapWithMarkers and
 * LocationPreviewMap each keep one MapView per composition and hand its lifecycle to
 * MapViewLifecycleEffect. VenueSuggestionItem renders one result row.
 */
package app.feature.match

import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.MyLocation
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.android.gms.internal.cast.n_2
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.MapView
import com.huawei.hms.maps.model.LatLng
import actions.ConfirmLocationAction
import actions.LocationPermissionResult
import callbacks.ScreenAction
import components.AppTextField
import components.AppTopBar
import components.PrimaryButton
import controls.MapControlButton
import designsystem.AppShapes
import designsystem.LocalAppColors
import designsystem.LocalAppTypography
import designsystem.ShadowStyle
import feedback.ClickFeedback
import interaction.appClickable
import location.LocateMeAction
import app.match.ui.MapViewLifecycleEffect
import app.match.ui.MapViewProvider
import maps.VenueResultsContent
import modifiers.appShadow
import permissions.PermissionRequestAction
import app.circles.ui.MapLocationAction
import app.circles.ui.StateUpdater
import theme.Dimens
import theme.Elevations
import theme.Spacing

/**
 * Standard Android permission names for precise and approximate location, in that order.
 */
val locationPermissions = arrayOf(
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.ACCESS_COARSE_LOCATION"
)

/**
 * Caps the suggestion list at the height of six rows; longer result lists scroll inside the
 * LazyColumn.
 */
val SuggestionListMaxHeight = Dimens.listItemHeight * 6

// Keeps the map controls above the bottom location card
val MapControlsBottomPadding = Dimens.listItemHeight * 3 + Spacing.large

@Composable
fun LocationPickerDialog(
    latitude: Double,
    longitude: Double,
    onDismiss: () -> Unit,
    onConfirm: (Double, Double, VenueSuggestion?) -> Unit,
    onSearch: suspend (String, Double, Double) -> List<VenueSuggestion>,
    requestCurrentLocation: suspend () -> LatLng?
) {
    // usePlatformDefaultWidth = false lets the dialog span the whole window, which the screen's
    // fillMaxSize root relies on.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        LocationPickerScreen(latitude, longitude, onDismiss, onConfirm, onSearch, requestCurrentLocation)
    }
}

@Composable
fun LocationPreviewMap(
    latitude: Double,
    longitude: Double,
    modifier: Modifier
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered without keys, so one MapView lives for the whole composition. onCreate is called
    // right away with a fresh Bundle, so no saved map state is restored.
    val mapView = remember {
        MapView(context).apply { onCreate(Bundle()) }
    }
    // Keyed on lifecycleOwner and mapView, so the lifecycle hookup is disposed and registered
    // again if either changes.
    DisposableEffect(lifecycleOwner, mapView, MapViewLifecycleEffect(lifecycleOwner, mapView, 1))
    // The update object is remembered per latitude/longitude pair, so a new one is built only when
    // the coordinates change.
    AndroidView(
        factory = MapViewProvider(mapView, 1),
        modifier = modifier,
        update = remember(latitude, longitude) { MapCenterInitializer(latitude, longitude) }
    )
}

@Composable
fun MapWithMarkers(
    latitude: Double,
    longitude: Double,
    venues: List<VenueSuggestion>,
    onCameraIdle: (Double, Double) -> Unit,
    onMapReady: (HuaweiMap) -> Unit,
    modifier: Modifier
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Wrapping the callback lets the long-running effects below call the newest onCameraIdle
    // without being restarted when the caller passes a new lambda.
    val currentOnCameraIdle = rememberUpdatedState(onCameraIdle)
    val mapView = remember {
        MapView(context).apply { onCreate(Bundle()) }
    }
    DisposableEffect(lifecycleOwner, mapView, MapViewLifecycleEffect(lifecycleOwner, mapView, 2))
    AndroidView(
        factory = MapViewProvider(mapView, 2),
        modifier = modifier
    )
    // Keyed only on mapView, so this block runs once per MapView. Later changes to latitude,
    // longitude or onMapReady do not restart it; the values captured at launch are used.
    LaunchedEffect(mapView, MapViewInitializer(mapView, latitude, longitude, onMapReady, currentOnCameraIdle, null))
    // Keyed on the venue list as well, so each new results list cancels the running block and
    // starts it again with that list.
    LaunchedEffect(mapView, venues, MarkerSetupLambda(mapView, venues, currentOnCameraIdle, null))
}

@Composable
fun LocationPickerScreen(
    latitude: Double,
    longitude: Double,
    onDismiss: () -> Unit,
    onConfirm: (Double, Double, VenueSuggestion?) -> Unit,
    onSearch: suspend (String, Double, Double) -> List<VenueSuggestion>,
    requestCurrentLocation: suspend () -> LatLng?
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // The centre holders are seeded from the parameters on first composition only; later changes
    // to latitude or longitude do not reset them.
    val centerLatitude = remember { mutableStateOf(latitude) }
    val centerLongitude = remember { mutableStateOf(longitude) }
    val selectedVenue = remember { mutableStateOf<VenueSuggestion?>(null) }
    val query = remember { mutableStateOf("") }
    val results = remember { mutableStateOf<List<VenueSuggestion>>(emptyList()) }
    val isSearching = remember { mutableStateOf(false) }
    // Starts as null and is shared with the permission callback, the result list, the locate and
    // zoom controls and the map-ready callback.
    val map = remember { mutableStateOf<HuaweiMap?>(null) }
    val isLocating = remember { mutableStateOf(false) }
    val showPermissionRationale = remember { mutableStateOf(false) }

    val permissionLauncher = rememberLauncherForActivityResult(
        androidx.fragment.app.z0_2(false, 1),
        LocationPermissionResult(scope, isLocating, requestCurrentLocation, selectedVenue, map)
    )

    // Keyed on the current query text, so each edit cancels the running block and launches it
    // again. Only the run for the latest text can finish.
    LaunchedEffect(
        query.value,
        androidx.lifecycle.n0(onSearch, query, results, isSearching, centerLatitude, centerLongitude, null, 5)
    )

    Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
        // The map gets the original latitude/longitude for its start position, while camera-idle
        // positions go through the updater into the centre holders.
        MapWithMarkers(
            latitude,
            longitude,
            results.value,
            remember { CameraPositionUpdater(centerLatitude, centerLongitude, 0) },
            remember { StateUpdater(map, 13) },
            Modifier.fillMaxSize()
        )

        // The pin is centred together with a bottom padding of one icon size, so its bottom edge
        // sits on the map centre. For example, a 24dp icon gives a 48dp box centred on the map,
        // with the icon in the upper 24dp.
        Icon(
            imageVector = Icons.Rounded.Place,
            contentDescription = "\u9009\u4e2d\u7684\u4f4d\u7f6e",
            modifier = Modifier
                .align(Alignment.Center)
                .padding(bottom = Dimens.iconSize)
                .size(Dimens.iconSize),
            tint = colors.primary
        )

        Column(modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter)) {
            AppTopBar(
                title = "\u9009\u62e9\u7403\u573a\u4f4d\u7f6e",
                onBack = onDismiss,
                showBack = true,
                containerColor = colors.topBarBackground
            )
            Column(
                modifier = Modifier.padding(horizontal = Spacing.screenPadding, vertical = Spacing.small),
                verticalArrangement = Arrangement.spacedBy(Spacing.extraSmall)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .appShadow(Elevations.low, AppShapes.medium, colors.surface, ShadowStyle.Default)
                        .clip(AppShapes.medium)
                        .background(colors.surface)
                        .padding(Spacing.extraSmall)
                ) {
                    AppTextField(
                        value = query.value,
                        onValueChange = remember { StateUpdater(query, 14) },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = "\u641c\u7d22\u7403\u573a\u3001\u5730\u70b9",
                        leadingIcon = Icons.Rounded.Search,
                        trailingContent = {
                            if (isSearching.value) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(Dimens.iconSize),
                                    color = colors.primary
                                )
                            } else if (query.value.isNotEmpty()) {
                                // Setting the query to empty also changes the key of the search
                                // effect above, so that effect restarts.
                                IconButton(onClick = { query.value = "" }) {
                                    Icon(
                                        imageVector = Icons.Rounded.Close,
                                        contentDescription = null,
                                        tint = colors.textSecondary
                                    )
                                }
                            }
                        }
                    )
                }
                // The suggestion list is left out of the layout entirely when there are no
                // results.
                if (results.value.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = SuggestionListMaxHeight)
                            .appShadow(Elevations.low, AppShapes.medium, colors.surface, ShadowStyle.Default)
                            .clip(AppShapes.medium)
                            .background(colors.surface),
                        content = VenueResultsContent(
                            results,
                            focusManager,
                            selectedVenue,
                            query,
                            centerLatitude,
                            centerLongitude,
                            map,
                            2
                        )
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = Spacing.screenPadding, bottom = MapControlsBottomPadding),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // loading mirrors isLocating, the same holder the permission callback receives.
            MapControlButton(
                icon = Icons.Rounded.MyLocation,
                contentDescription = "\u5b9a\u4f4d\u5230\u6211\u7684\u4f4d\u7f6e",
                onClick = LocateMeAction(
                    context,
                    scope,
                    isLocating,
                    requestCurrentLocation,
                    selectedVenue,
                    map,
                    showPermissionRationale
                ),
                loading = isLocating.value
            )
            MapControlButton(
                icon = Icons.Rounded.Add,
                contentDescription = "\u653e\u5927",
                onClick = remember { ScreenAction(map, 12) }
            )
            MapControlButton(
                icon = Icons.Rounded.Remove,
                contentDescription = "\u7f29\u5c0f",
                onClick = remember { ScreenAction(map, 13) }
            )
        }

        // Background and clip come before the navigation-bar inset padding, so the sheet colour
        // extends behind the system bar while its content stays above it.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .appShadow(Elevations.high, AppShapes.sheet, colors.sheetBackground, ShadowStyle.Default)
                .clip(AppShapes.sheet)
                .background(colors.sheetBackground)
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(Spacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // Shows the selected venue's name, or a fixed prompt when no venue is selected.
            Text(
                text = selectedVenue.value?.name
                    ?: "\u62d6\u52a8\u5730\u56fe\uff0c\u8ba9\u56fe\u9489\u5bf9\u51c6\u7403\u573a",
                color = colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = typography.bodyLarge
            )
            // Falls back to the fixed hint both when no venue is selected and when the venue's
            // address is blank.
            Text(
                text = selectedVenue.value?.address?.takeIf { !it.isBlank() }
                    ?: "\u4e5f\u53ef\u4ee5\u5728\u4e0a\u65b9\u641c\u7d22\u7403\u573a\u540d\u79f0",
                color = colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = typography.bodySmall
            )
            // Exactly (0.0, 0.0) counts as no location. For example, centre (0.0, 0.0) disables
            // the button, but (0.0, 12.5) enables it.
            val hasLocation = centerLatitude.value != 0.0 || centerLongitude.value != 0.0
            PrimaryButton(
                text = "\u7528\u8fd9\u4e2a\u4f4d\u7f6e",
                onClick = remember(onConfirm) {
                    ConfirmLocationAction(onConfirm, centerLatitude, centerLongitude, selectedVenue, 11)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = hasLocation
            )
        }
    }

    // The rationale is composed only while the flag is set; it is given the permission launcher
    // and the same flag through its two actions.
    if (showPermissionRationale.value) {
        n_2.j(
            "\u5b9a\u4f4d",
            "\u7f51\u7403\u4f34\u4fa3\u9700\u8981\u83b7\u53d6\u5b9a\u4f4d\u6743\u9650\uff0c\u7528\u4e8e\u5728\u7ea6\u7403\u529f\u80fd\u4e2d\u663e\u793a\u7403\u573a\u8ddd\u79bb\u4e0e\u4f4d\u7f6e\u4fe1\u606f\u3002\u4ec5\u5728\u4f60\u4f7f\u7528\u76f8\u5173\u529f\u80fd\u65f6\u83b7\u53d6\u4e00\u6b21\uff0c\u4e0d\u4f1a\u6301\u7eed\u8ffd\u8e2a\u3002",
            PermissionRequestAction(permissionLauncher, showPermissionRationale, 2),
            remember { ScreenAction(showPermissionRationale, 14) }
        )
    }
}

/**
 * Renders one search result as a clickable row of name and address, wired through appClickable
 * with ClickFeedback.None.
 */
@Composable
fun VenueSuggestionItem(
    venue: VenueSuggestion,
    onClick: MapLocationAction
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .appClickable(onClick, false, ClickFeedback.None)
            .padding(horizontal = Spacing.medium, vertical = Spacing.small)
    ) {
        val name = venue.name
        val address = venue.address
        // The name is limited to one line and cut with an ellipsis.
        Text(
            text = name,
            color = colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.bodyLarge
        )
        // A blank or whitespace-only address drops the second line, so the row shrinks to the name
        // alone.
        if (address.isNotBlank()) {
            Text(
                text = address,
                color = colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = typography.bodySmall
            )
        }
    }
}
