package ru.pelraro.logic.cmd

/** The check of some senders against the account's filters: those a filter already covers. */
class FilterCheckCommand(val alreadyExistFroms: List<String>)
