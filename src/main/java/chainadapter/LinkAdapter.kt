package chainadapter

import chain.DefaultLink

/** Wraps a [DefaultLink] so a chain builder can take it. */
class LinkAdapter(val link: DefaultLink)
