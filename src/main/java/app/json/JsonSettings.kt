package app.json

import bi.h_2

object AppConfig {
    /**
     * Applied to an h_2 builder: sets c to true and b to false.
     */
    val JsonSettings : (h_2) -> Unit = { builder ->
        builder.c = true
        builder.b = false
    }
}
