package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.remote.response.BackgroundDimensionResponse
import com.belrobex.tv.data.datasource.remote.response.BrandingResponse
import com.belrobex.tv.data.datasource.remote.response.MeetingBackgroundResponse
import com.belrobex.tv.domain.entity.BackgroundDimension
import com.belrobex.tv.domain.entity.BrandingData
import com.belrobex.tv.domain.entity.MeetingBackground

/**
 * The response id is carried over as id. Background and logo stay null when the response has
 * none.
 */
fun BrandingResponse.toDomainEntity() : BrandingData{
    // The default, name and theme fields pass through unchanged. Only the nested objects are
    // converted.
    return BrandingData(
        default = default,
        name = name,
        background = background?.toDomainEntity(),
        theme = theme,
        logo = logo?.toDomainEntity(),
        id = id
        )
}

/**
 * The dimension is converted without a null check, unlike background itself. It therefore has a
 * non-null type on the response.
 */
private fun MeetingBackgroundResponse.toDomainEntity() : MeetingBackground{
    return MeetingBackground(
        dimension = dimension.toDomainEntity(),
        path = path,
        fileName = fileName
    )
}

/**
 * Copies height and width as they are, with no scaling or validation.
 */
private fun BackgroundDimensionResponse.toDomainEntity() : BackgroundDimension{
    return BackgroundDimension(
        height = height,
        width = width
    )

}
