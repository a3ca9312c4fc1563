// Functions called by the markup of the console's tags and pages.

// Checkbox (ui/tags/Checkbox): reloads the page with toggle=<id>; the shared include
// (jsp/header.jspf) selects or deselects the object and shows the page again.
function toggleCheck(id) {
  var url = window.location.href.replace(/#.*$/, "");
  url = url.replace(/([?&])toggle=[^&]*&?/g, "$1").replace(/[?&]$/, "");
  url = url + (url.indexOf("?") < 0 ? "?" : "&") + "toggle=" + encodeURIComponent(id);
  window.location.href = url;
}

// Pop-up pages (cell_properties.jsp, chassis_properties.jsp).
function openWindow(url) {
  var w = window.open(url, "parmgrProperties",
      "width=720,height=640,scrollbars=yes,resizable=yes");
  w.focus();
}

// Help pages (ParmgrSession.getHelpURL).
function showHelp(url) {
  var w = window.open(url, "parmgrHelp", "width=600,height=480,scrollbars=yes,resizable=yes");
  w.focus();
}

// CLM amount field of a cell (ui/tags/CLMTable): a number of GB from min to max.
function validateMemAmount(max, field, min) {
  var value = parseFloat(field.value);
  if (isNaN(value) || value < min || value > max) {
    alert("Enter an amount from " + min + " to " + max + " GB.");
    field.value = field.defaultValue;
    return false;
  }
  return true;
}

// An amount was typed for a cell: the fraction of that cell becomes "N/A".
function updatePerCellAmount(field, cellID) {
  var select = document.getElementById("clmFraction" + cellID);
  if (select != null) {
    select.value = select.options[select.options.length - 1].value;
  }
  updateCLMTotals();
}

// A fraction (in eighths; the last option is "N/A") was chosen for a cell: its amount becomes "N/A".
function updatePerCellFraction(select, cellID) {
  var field = document.getElementById("clmAmount" + cellID);
  var last = select.options[select.options.length - 1];
  if (field != null && select.value != last.value) {
    field.value = last.text;
  } else if (field != null && isNaN(parseFloat(field.value))) {
    // "N/A" chosen: the amount becomes the one requested so far, a number the wizard can read
    field.value = formatGB(parseFloat(document.getElementById("cellTotal" + cellID).innerHTML)
        - parseFloat(document.getElementById("cellInterleave" + cellID).innerHTML));
  }
  updateCLMTotals();
}

// Requested CLM of one row: from its fraction or its amount when it has inputs, otherwise what
// the table shows (good memory less interleave).
function requestedCLM(cellID, total) {
  var select = document.getElementById("clmFraction" + cellID);
  var field = document.getElementById("clmAmount" + cellID);
  if (select != null && select.value != select.options[select.options.length - 1].value) {
    return parseInt(select.value, 10) * total / 8;
  }
  if (field != null) {
    var amount = parseFloat(field.value);
    return isNaN(amount) ? 0 : amount;
  }
  var interleave = parseFloat(document.getElementById("cellInterleave" + cellID).innerHTML);
  return isNaN(interleave) ? 0 : total - interleave;
}

// Writes a number as Java writes a double (8 -> "8.0").
function formatGB(value) {
  var text = String(Math.round(value * 1000) / 1000);
  return text.indexOf(".") < 0 ? text + ".0" : text;
}

// Recomputes the interleave of each row and the total rows of the CLM table.
function updateCLMTotals() {
  var totalCLM = 0, totalMemory = 0, bootCLM = 0, bootMemory = 0;
  var cells = document.getElementsByTagName("td");
  for (var i = 0; i < cells.length; i++) {
    var id = cells[i].id;
    if (id.indexOf("cellInterleave") != 0) {
      continue;
    }
    var cellID = id.substring("cellInterleave".length);
    var span = document.getElementById("cellTotal" + cellID);
    var total = parseFloat(span.innerHTML);
    if (isNaN(total)) {
      continue;
    }
    var requested = requestedCLM(cellID, total);
    cells[i].innerHTML = formatGB(total - requested);
    totalCLM += requested;
    totalMemory += total;
    // a cell not used on next boot has its memory in a warning font
    if (span.parentNode.className != "parmgr-warning-text") {
      bootCLM += requested;
      bootMemory += total;
    }
  }
  setText("totalCLM", formatGB(totalCLM));
  setText("totalInterleave", formatGB(totalMemory - totalCLM));
  setText("totalBootableCLM", formatGB(bootCLM));
  setText("totalBootableInterleave", formatGB(bootMemory - bootCLM));
}

function setText(id, text) {
  var element = document.getElementById(id);
  if (element != null) {
    element.innerHTML = text;
  }
}
