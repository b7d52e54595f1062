package com.zoho.rtcp_core.rtcp

/** The user ids of a mixed stream's contributing sources (CSRC), keyed by CSRC. */
typealias CsrcMap = Map<Long, String>
