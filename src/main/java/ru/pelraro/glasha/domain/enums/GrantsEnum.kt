package ru.pelraro.glasha.domain.enums

/**
 * What the owner of a shared folder lets another account do in it.
 */
enum class GrantsEnum {
    READ, WRITE, DELETE
}
